package pdb.app.chat.instant

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.InstantChat

/** The instant chat's state: none, waiting for a match, chatting, or left. */
object InstantChatManager {
    enum class State { IDLE, WAITING, CHATTING, EXIT }

    private val mutableState = MutableStateFlow(State.IDLE)
    val state: StateFlow<State> = mutableState

    /** The instant chat entry the user waits in or chats through, null when none. */
    var current: InstantChat? = null
        private set

    /** The user waits for a match in [chat]. */
    fun wait(chat: InstantChat) {
        current = chat
        mutableState.value = State.WAITING
    }

    /** [chat] is matched (its chat opens); a chat not yet matched keeps waiting. */
    fun start(chat: InstantChat?) {
        if (chat == null) return
        current = chat
        mutableState.value = if (chat.isMatched()) State.CHATTING else State.WAITING
    }

    /** Closed marks the instant chat left. */
    fun setClosed(closed: Boolean) {
        mutableState.value = if (closed) State.EXIT else State.CHATTING
    }

    /** The user left the queue without a chat. */
    fun reset() {
        current = null
        mutableState.value = State.IDLE
    }
}
