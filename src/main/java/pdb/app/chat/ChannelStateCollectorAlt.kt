/*
 * Forwards every value of the holder's lastAdState flow into the collector, suspending until that
 * flow completes.
 */
package pdb.app.chat

import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.emitAll
import unnamed.ChannelStateHolder

internal suspend fun channelStateCollectorAlt(
    collector: FlowCollector<Any?>,
    channelStateHolder: ChannelStateHolder
) {
    collector.emitAll(channelStateHolder.lastAdState())
}
