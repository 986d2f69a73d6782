/*
 * Follows the latest channel state holder, turns its members and count into pairs, and applies
 * each pair to the view model through MemberCountUpdate.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Member
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.transformLatest
import unnamed.ChannelStateHolder

class MemberCountObserver(
    private val state: Flow<ChannelStateHolder>,
    private val viewModel: ChatViewModel,
) {
    suspend fun invoke(scope: CoroutineScope) {
        var flow =
            state.transformLatest<ChannelStateHolder, Pair<List<Member>, Int>> { MemberCountCollector().emit(this, it) }
        // collectLatest cancels an unfinished update when a newer pair arrives, so only the most
        // recent pair is sure to be fully applied.
        return flow.collectLatest { MemberCountUpdate(viewModel).invoke(it) }
    }
}
