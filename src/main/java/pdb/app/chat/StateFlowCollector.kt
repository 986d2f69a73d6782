/*
 * Follows the newest channel state holder and, for each non-null channel id it reports, ensures
 * that channel on the view model without emitting an event.
 */
package pdb.app.chat

import android.content.Context
import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.buffer
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.mapNotNull
import pdb.app.im.api.ChatIntentData
import unnamed.ChannelStateHolder
import unnamed.channelIdOf

internal suspend fun StateFlowCollector(
    stateFlow: Flow<ChannelStateHolder>,
    model: ChatViewModel,
    context: Context,
    owner: LifecycleOwner,
    data: ChatIntentData,
) {
    // Older holders are dropped when a new one arrives, and collectLatest cancels an unfinished
    // ensure call when a newer id comes in.
    stateFlow.flatMapLatest {
        it.channelStates()
    }.mapNotNull {
        it.channelIdOf
    }.buffer(1).collectLatest { cid ->
        model.ensureChannelOf(cid, context, owner, data, emitEvent = false)
    }
}
