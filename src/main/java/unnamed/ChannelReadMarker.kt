/*
 * Marks each channel returned by logic as read, running one async job per channel on
 * Dispatchers.IO in the injected scope, then suspends until all finish; awaitAll fails if any job
 * fails.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class ChannelReadMarker(
    // 注入需要的依赖
    private val logic: ChannelLogic,
    private val scope: CoroutineScope,
    private val channelMarkReadHelper: ChannelMarkReadHelper
) : ChannelReadMarkerContract {

    override suspend fun markChannelsRead() {
        logic.getChannels().map {
            scope.async(Dispatchers.IO) {
                val (channelId, privateMessageId) = it.id.toPair()
                channelMarkReadHelper.markRead(channelId, privateMessageId)
            }
        }.awaitAll()
    }
}
