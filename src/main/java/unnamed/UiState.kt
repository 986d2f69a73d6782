package unnamed

/**
 * A screen's state snapshot (its fields live in the implementing data class, see [BirthState]).
 */
interface UiState
