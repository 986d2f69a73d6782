package pdb.app.chat.instant

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/** The instant chat's state: none, waiting for a match, chatting, or left. */
object InstantChatManager {
    enum class State { IDLE, WAITING, CHATTING, EXIT }

    private val mutableState = MutableStateFlow(State.IDLE)
    val state: StateFlow<State> = mutableState

    /** Closed marks the instant chat left. */
    fun setClosed(closed: Boolean) {
        mutableState.value = if (closed) State.EXIT else State.CHATTING
    }
}
