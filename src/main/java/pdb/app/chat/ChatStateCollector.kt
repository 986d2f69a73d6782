package pdb.app.chat

import kotlinx.coroutines.flow.FlowCollector
import unnamed.ChatChannelState
import unnamed.report as logError

/** Applies each state of the chat's channel to [model], then hands it on. */
class ChatStateCollector(
    private val downstream: FlowCollector<Any?>,
    private val model: ChatViewModel,
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        (value as? ChatChannelState)?.let { model.applyChannelState(it) }
        downstream.emit(value)
    }
}

/** A failed channel state: logged, and the page shows the error. */
class ChatStateErrorHandler(private val model: ChatViewModel) {
    suspend fun invoke(collector: FlowCollector<Any?>, error: Throwable) {
        error.logError()
        model.updateUiStateOf(SetError)
    }
}
