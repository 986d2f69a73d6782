/*
 * Queries chat channels that match the request's channel id, sorted by member name, and waits for
 * the result. Each channel with at least two members becomes a ChannelItem. A failed query throws
 * its error instead of returning a list.
 */
package pdb.app.chat.groups

import io.getstream.chat.android.client.models.Channel
import kotlinx.coroutines.CoroutineScope
import pdb.app.chat.groups.ManageGroupInfoViewModel.ChannelItem
import pdb.app.chat.groups.ManageGroupInfoViewModel.LoadRequest
import unnamed.ChannelsQuery
import unnamed.ChatManager
import unnamed.SortSpec
import unnamed.toChannelFilter
import unnamed.asThrowable

class SearchMembersCoroutine(
    private val request: LoadRequest,
) : suspend (CoroutineScope) -> List<ChannelItem> {
    override suspend fun invoke(
        coroutineScope: CoroutineScope,
    ): List<ChannelItem> {
        val chatClient = ChatManager.getChatClient()
        val filter = request.channelId.toChannelFilter()
        val query = SortSpec()
            .sortBy("member.name", Channel::class)
        val fetchQuery = ChannelsQuery(
            filter, 0, 30, query, 1, 2,
        )
        val result = chatClient.queryChannels(fetchQuery).await()
        // When the query fails, the error is rethrown as a Throwable, so the caller gets an
        // exception rather than an empty list.
        if (!result.isSuccess) {
            throw result.error().asThrowable()
        }
        // Channels with fewer than two members are dropped, so a channel with one member yields no
        // item. The remaining channels keep their query order.
        return result.data().asSequence()
            .filter { it.members.size >= 2 }
            .map { ChannelItem(it) }
            .toList()
    }
}
