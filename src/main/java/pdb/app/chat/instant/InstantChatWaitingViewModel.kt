package pdb.app.chat.instant

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import pdb.app.base.router.Router
import unnamed.AdLoadState
import unnamed.InstantChat
import unnamed.InstantChatApi
import unnamed.TokenStore
import unnamed.ValueState
import unnamed.checkError
import unnamed.copyWithValue
import unnamed.launch

/**
 * The instant chat's waiting room ("instant/chat/waiting"): [retry] joins the queue (LOADING, then
 * SUCCESS while waiting) and follows the entry until a match opens its chat (RESET closes the
 * room); [connect] while waiting asks to leave ([UiState.exitEvent] false), [disconnect] leaves.
 * An entry the server closed asks to join again (exitEvent true).
 */
class InstantChatWaitingViewModel : ViewModel() {

    data class UiState(
        val status: AdLoadState = AdLoadState.NONE,
        val exitEvent: ValueState<Boolean> = ValueState(null, null),
        val chat: InstantChat? = null,
    )

    private val state = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = state

    private val api: InstantChatApi by lazy { TokenStore.retrofit().create(InstantChatApi::class.java) }
    private var waiting: Job? = null

    fun retry() {
        waiting?.cancel()
        state.update { it.copy(status = AdLoadState.LOADING) }
        waiting = launch {
            val joined = runCatching { api.startInstantChat().also { it.error.checkError() }.data }
            var chat = joined.getOrNull()
            if (chat == null) {
                state.update { it.copy(status = AdLoadState.ERROR) }
                return@launch
            }
            InstantChatManager.wait(chat)
            state.update { it.copy(status = AdLoadState.SUCCESS, chat = chat) }
            while (!chat!!.isMatched()) {
                if (chat.isClosed()) {
                    InstantChatManager.reset()
                    state.update { it.copy(status = AdLoadState.NONE, exitEvent = it.exitEvent.copyWithValue(true)) }
                    return@launch
                }
                delay(POLL_MS)
                chat = runCatching { api.getInstantChat(chat!!.id).data }.getOrNull() ?: chat
            }
            InstantChatManager.start(chat)
            Router.toChat(chat.channelType.orEmpty(), chat.channelID.orEmpty(), chat.targetUserID)
            state.update { it.copy(status = AdLoadState.RESET, chat = chat) }
        }
    }

    /** While waiting, asks to leave the queue; otherwise joins it. */
    fun connect() {
        if (state.value.status == AdLoadState.SUCCESS) {
            state.update { it.copy(exitEvent = it.exitEvent.copyWithValue(false)) }
        } else {
            retry()
        }
    }

    /** Leaves the queue and closes the room. */
    fun disconnect() {
        waiting?.cancel()
        val chat = state.value.chat
        launch {
            if (chat != null) runCatching { api.forceCloseChat(chat.id) }
            InstantChatManager.reset()
            state.update { it.copy(status = AdLoadState.RESET) }
        }
    }

    companion object {
        private const val POLL_MS = 1000L
    }
}
