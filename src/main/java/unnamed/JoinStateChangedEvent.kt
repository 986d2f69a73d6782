package unnamed

/**
 * A board was joined or left: its id, the new state and the row it was changed from (-1 when the
 * change came from elsewhere and the row has to be found by the id).
 */
class JoinStateChangedEvent(private val boardId: String, private val joinState: Boolean, private val position: Int = -1) {
    fun boardId() = boardId
    fun joinState() = joinState
    fun position() = position
}
