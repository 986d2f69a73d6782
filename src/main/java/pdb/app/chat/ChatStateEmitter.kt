/*
 * Forwards every update from a channel state holder's update flow into the collector.
 */
package pdb.app.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import unnamed.ChannelStateHolder

class ChatStateEmitter {
    suspend fun emit(collector: FlowCollector<Any?>, value: Any?) {
        // Any value that is not a ChannelStateHolder makes this cast throw.
        var it = value as ChannelStateHolder
        var flow = it.stateUpdates()
        collector.emitAll(flow)
    }
}
