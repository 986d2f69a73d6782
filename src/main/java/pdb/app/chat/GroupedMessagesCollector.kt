/*
 * Turns each messages-observer event into a grouped chat-item result and passes it to the
 * downstream collector, one event at a time.
 */
package pdb.app.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.withContext
import unnamed.DispatcherProvider

class GroupedMessagesCollector(
    private val downstream: FlowCollector<Any?>,
    private val model: ChatViewModel
) : FlowCollector<ChatViewModel.MessagesObserverEvent> {
    override suspend fun emit(value: ChatViewModel.MessagesObserverEvent) {
        // Builds the chat items on the provided dispatcher and passes the result on
        val grouping = withContext(
            DispatcherProvider.dispatcher(),
            ChatItemsBuilder(
                model, value.messageListExtra, value.messages,
                value.reads, value.localMessages,
                value.isEnableTranslation)
        )
        downstream.emit(grouping)
    }
}
