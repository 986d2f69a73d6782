package unnamed

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.models.Filters
import pdb.app.common.UserContext

/** A channel by its cid ("type:id"). */
data class ChannelRef(val id: String)

/** "type:id" split into the channel's type and id. */
fun String.toPair(): Pair<String, String> = substringBefore(':') to substringAfter(':')

/** The signed-in user's channels with unread messages, as the chat client lists them. */
class ChannelLogic(private val client: ChatClient) {
    suspend fun getChannels(): List<ChannelRef> {
        val uid = UserContext.currentUserId()
        val result = client.queryChannels(QueryChannelsRequest(Filters.`in`("members", listOf(uid)), limit = 100)).await()
        if (result.isError) throw ChatErrors.toThrowable(result.error())
        return result.data().filter { (it.unreadCount ?: 0) > 0 }.map { ChannelRef(it.cid) }
    }
}

/** Marks one channel read for the signed-in user. */
class ChannelMarkReadHelper(private val client: ChatClient) {
    suspend fun markRead(channelType: String, channelId: String) {
        val result = client.markRead(channelType, channelId).await()
        if (result.isError) throw ChatErrors.toThrowable(result.error())
    }
}
