package unnamed

import kotlinx.coroutines.flow.StateFlow

/**
 * The load state of a screen, list or ad: nothing requested yet, in flight, finished (with data,
 * empty or with no more pages), failed, reset, or asking for the next page.
 */
enum class AdLoadState {
    NONE,
    LOADING,
    EMPTY,
    ERROR,
    SUCCESS,
    NO_MORE,
    RESET,
    REQUEST_NEXT,
}

/**
 * Read-only holder of an [AdLoadState] that composables and views observe.
 */
typealias AdLoadStateHolder = StateFlow<AdLoadState>

/**
 * [AdLoadState.EMPTY] for an empty [items] list, otherwise [whenNotEmpty].
 */
fun loadStateOf(items: Collection<*>, whenNotEmpty: AdLoadState = AdLoadState.SUCCESS): AdLoadState =
    if (items.isEmpty()) AdLoadState.EMPTY else whenNotEmpty
