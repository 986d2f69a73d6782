// Stand-in for Stream Chat's channel state (io.getstream.chat.android.client.channel.state, not
// served): one channel as flows that the stand-in client keeps up to date while the user is
// connected (messages oldest first, members, reads, who is typing, mute and unread count).
package io.getstream.chat.android.client.channel.state

import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ChannelUserRead
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

class ChannelState internal constructor(val cid: String) {
    val channelType: String = cid.substringBefore(':')
    val channelId: String = cid.substringAfter(':')

    internal val channelMutable = MutableStateFlow(Channel(id = channelId, type = channelType))
    internal val messagesMutable = MutableStateFlow<List<Message>>(emptyList())
    internal val membersMutable = MutableStateFlow<List<Member>>(emptyList())
    internal val readsMutable = MutableStateFlow<List<ChannelUserRead>>(emptyList())
    internal val typingMutable = MutableStateFlow<List<User>>(emptyList())
    internal val mutedMutable = MutableStateFlow(false)
    internal val hiddenMutable = MutableStateFlow(false)
    internal val unreadMutable = MutableStateFlow(0)
    internal val loadingMutable = MutableStateFlow(true)
    internal val loadingOlderMutable = MutableStateFlow(false)
    internal val endOfOlderMutable = MutableStateFlow(false)

    val channelData: StateFlow<Channel> = channelMutable
    val messages: StateFlow<List<Message>> = messagesMutable
    val members: StateFlow<List<Member>> = membersMutable
    /**
     * Each read builds a new flow fixed at the size of the member list held at that moment, so a
     * collector never sees later changes. The count is of the members held, not the channel's
     * memberCount. The library's membersCount, unlike this one, follows the channel as it changes.
     */
    val membersCount: StateFlow<Int> get() = MutableStateFlow(membersMutable.value.size)
    val reads: StateFlow<List<ChannelUserRead>> = readsMutable
    val typing: StateFlow<List<User>> = typingMutable
    val muted: StateFlow<Boolean> = mutedMutable
    val hidden: StateFlow<Boolean> = hiddenMutable
    val unreadCount: StateFlow<Int> = unreadMutable
    val loading: StateFlow<Boolean> = loadingMutable
    val loadingOlderMessages: StateFlow<Boolean> = loadingOlderMutable
    val endOfOlderMessages: StateFlow<Boolean> = endOfOlderMutable

    val type: String get() = channelType
    val extraData: Map<String, Any> get() = channelMutable.value.extraData
    val createdBy: User get() = channelMutable.value.createdBy

    /** The channel with the messages, members and reads held now. */
    fun toChannel(): Channel = channelMutable.value.copy(
        messages = messagesMutable.value,
        members = membersMutable.value,
        read = readsMutable.value,
    )
}
