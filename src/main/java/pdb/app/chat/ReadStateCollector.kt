/*
 * Forwards every value of the holder's readState flow into the given collector, suspending until
 * that flow completes.
 */
package pdb.app.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import unnamed.ChannelStateHolder

class ReadStateCollector : suspend (FlowCollector<Any?>, ChannelStateHolder) -> Unit {

    override suspend fun invoke(collector: FlowCollector<Any?>, holder: ChannelStateHolder) {
        collector.emitAll(holder.readState)
    }
}
