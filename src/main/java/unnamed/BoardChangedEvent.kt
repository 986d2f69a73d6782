package unnamed

import pdb.app.repo.board.Board

/** Posted on [EventBus] when a screen changed a board (joined it, edited it). */
class BoardChangedEvent(private val board: Board) {
    fun boardId(): String = board.id

    fun board(): Board = board
}
