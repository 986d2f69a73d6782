package pdb.app.chat.channels

import io.getstream.chat.android.client.models.Channel
import unnamed.ChannelExtensionsKt

/** A row of a chats list. */
sealed class ChatListItem {

    /** A channel with its unread count (the menu of BaseChannelFragment acts on it). */
    data class ListChannel(
        val channel: Channel,
        val unreadCount: Int = channel.unreadCount ?: 0,
        val badges: List<String>? = null,
        val mbti: String? = null,
        val showMentionSymbol: Boolean = false,
        val relationType: String? = null,
        val isBlur: Boolean = ChannelExtensionsKt.isBlurred(channel),
    ) : ChatListItem() {
        fun isMute(): Boolean = ChannelExtensionsKt.isMutedChannel(channel)
    }
}

/** The channel a list row stands for, as the channel menu acts on it. */
typealias ChatChannel = ChatListItem.ListChannel
