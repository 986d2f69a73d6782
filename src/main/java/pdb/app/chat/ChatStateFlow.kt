/*
 * Wraps a flow so that each upstream value passes through a ChatStateCollector bound to the view
 * model before it reaches downstream.
 */
package pdb.app.chat

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class ChatStateFlow(
    private val source: Flow<Any?>,
    private val model: ChatViewModel,
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        source.collect(ChatStateCollector(collector, model))
    }
}
