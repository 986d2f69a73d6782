/*
 * Combines one holder's member list and member count flows into pairs and emits them all into the
 * collector.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Member
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.emitAll
import unnamed.ChannelStateHolder

class MemberCountCollector {
    suspend fun emit(collector: FlowCollector<Pair<List<Member>, Int>>, holder: ChannelStateHolder) {
        // combine emits only after both flows have produced a value, then again whenever either
        // changes.
        var flow =
            combine(holder.getMembers(), holder.memberCount()) { list: List<Member>, i: Int ->
                MemberCountCombiner.invoke(list, i)
            }

        collector.emitAll(flow)
    }
}
