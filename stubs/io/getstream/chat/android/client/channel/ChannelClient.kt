// Stand-in for Stream Chat's channel client (io.getstream.chat.android.client.channel, not served):
// the calls on one channel, each passed to the stand-in ChatClient.
package io.getstream.chat.android.client.channel

import androidx.lifecycle.LifecycleOwner
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.ChatEventListener
import io.getstream.chat.android.client.Disposable
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.CidEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction

class ChannelClient internal constructor(
    val channelType: String,
    val channelId: String,
    private val client: ChatClient,
) {
    val cid: String = "$channelType:$channelId"

    fun create(memberIds: List<String>, extraData: Map<String, Any>): Call<Channel> =
        client.createChannel(channelType, channelId, memberIds, extraData)

    fun query(request: QueryChannelRequest): Call<Channel> = client.queryChannel(channelType, channelId, request)

    /**
     * Passes a default QueryChannelRequest, while the library's watch sends a WatchChannelRequest,
     * which asks the server to start watching the channel.
     */
    fun watch(): Call<Channel> = client.queryChannel(channelType, channelId, QueryChannelRequest())

    fun keystroke(): Call<ChatEvent> = client.keystroke(channelType, channelId)

    fun stopTyping(): Call<ChatEvent> = client.stopTyping(channelType, channelId)

    @JvmOverloads
    fun sendMessage(message: Message, isRetrying: Boolean = false): Call<Message> =
        client.sendMessage(channelType, channelId, message, isRetrying)

    @JvmOverloads
    fun sendReaction(reaction: Reaction, enforceUnique: Boolean = false): Call<Reaction> =
        client.sendReaction(reaction, enforceUnique, cid)

    fun deleteReaction(messageId: String, reactionType: String): Call<Message> =
        client.deleteReaction(messageId, reactionType, cid)

    @JvmOverloads
    fun deleteMessage(messageId: String, hard: Boolean = false): Call<Message> = client.deleteMessage(messageId, hard)

    fun markRead(): Call<Unit> = client.markRead(channelType, channelId)

    @JvmOverloads
    fun updatePartial(set: Map<String, Any> = emptyMap(), unset: List<String> = emptyList()): Call<Channel> =
        client.updateChannelPartial(channelType, channelId, set, unset)

    @JvmOverloads
    fun hide(clearHistory: Boolean = false): Call<Unit> = client.hideChannel(channelType, channelId, clearHistory)

    fun show(): Call<Unit> = client.showChannel(channelType, channelId)

    fun mute(): Call<Unit> = client.muteChannel(channelType, channelId)

    fun unmute(): Call<Unit> = client.unmuteChannel(channelType, channelId)

    fun delete(): Call<Channel> = client.deleteChannel(channelType, channelId)

    fun addMembers(memberIds: List<String>): Call<Channel> = client.updateMembers(channelType, channelId, memberIds, emptyList())

    fun removeMembers(memberIds: List<String>): Call<Channel> = client.updateMembers(channelType, channelId, emptyList(), memberIds)

    /**
     * Takes only an offset and a limit, so no filter or sort can be asked for, while the library's
     * queryMembers also takes a filter, a sort and a member list.
     */
    fun queryMembers(offset: Int, limit: Int): Call<List<Member>> = client.queryMembers(channelType, channelId, offset, limit)

    /** Events of this channel only, of the given classes. */
    fun subscribeFor(vararg eventTypes: Class<out ChatEvent>, listener: ChatEventListener<ChatEvent>): Disposable =
        client.subscribeFor(*eventTypes) { if ((it as? CidEvent)?.cid == cid) listener.onEvent(it) }

    /** As [subscribeFor], until [lifecycleOwner] is destroyed. */
    fun subscribeFor(
        lifecycleOwner: LifecycleOwner,
        vararg eventTypes: Class<out ChatEvent>,
        listener: ChatEventListener<ChatEvent>,
    ): Disposable = client.subscribeFor(lifecycleOwner, *eventTypes) { if ((it as? CidEvent)?.cid == cid) listener.onEvent(it) }
}
