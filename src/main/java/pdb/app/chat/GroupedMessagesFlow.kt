/*
 * Wraps a flow of messages-observer events so that collecting it yields one grouped result per
 * event, in source order.
 */
package pdb.app.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class GroupedMessagesFlow(
    private val source: Flow<ChatViewModel.MessagesObserverEvent>,
    private val model: ChatViewModel
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        // Each collect call starts a new collection of the source.
        source.collect(GroupedMessagesCollector(collector, model))
    }
}
