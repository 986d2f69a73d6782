// Stand-in for Stream Chat's events (io.getstream.chat.android.client.events, not served): what the
// stand-in client emits to subscribers when a channel it follows changes.
package io.getstream.chat.android.client.events

import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import java.util.Date

sealed class ChatEvent {
    abstract val type: String
    abstract val createdAt: Date
}

/** An event of one channel. */
sealed class CidEvent : ChatEvent() {
    abstract val cid: String
    val channelType: String get() = cid.substringBefore(':')
    val channelId: String get() = cid.substringAfter(':')
}

/**
 * Each event here takes cid or its first field ahead of type and createdAt, and gives createdAt
 * the local time at construction and type a fixed value when none is passed. The library's events
 * take type and createdAt first, with no defaults, from the server's event.
 */
data class ConnectedEvent(val me: User, override val createdAt: Date = Date(), override val type: String = "health.check") : ChatEvent()
data class DisconnectedEvent(override val createdAt: Date = Date(), override val type: String = "connection.disconnected") : ChatEvent()
data class NewMessageEvent(override val cid: String, val message: Message, val user: User, val unreadCount: Int = 0, override val createdAt: Date = Date(), override val type: String = "message.new") : CidEvent()
data class MessageUpdatedEvent(override val cid: String, val message: Message, val user: User, override val createdAt: Date = Date(), override val type: String = "message.updated") : CidEvent()
data class MessageDeletedEvent(override val cid: String, val message: Message, val user: User?, override val createdAt: Date = Date(), override val type: String = "message.deleted") : CidEvent()
data class MessageReadEvent(override val cid: String, val user: User, override val createdAt: Date = Date(), override val type: String = "message.read") : CidEvent()
data class ReactionNewEvent(override val cid: String, val message: Message, val reaction: Reaction, val user: User, override val createdAt: Date = Date(), override val type: String = "reaction.new") : CidEvent()
data class ReactionDeletedEvent(override val cid: String, val message: Message, val reaction: Reaction, val user: User, override val createdAt: Date = Date(), override val type: String = "reaction.deleted") : CidEvent()
data class TypingStartEvent(override val cid: String, val user: User, val parentId: String? = null, override val createdAt: Date = Date(), override val type: String = "typing.start") : CidEvent()
data class TypingStopEvent(override val cid: String, val user: User, val parentId: String? = null, override val createdAt: Date = Date(), override val type: String = "typing.stop") : CidEvent()
data class ChannelUpdatedEvent(override val cid: String, val channel: Channel, val message: Message? = null, override val createdAt: Date = Date(), override val type: String = "channel.updated") : CidEvent()
data class ChannelHiddenEvent(override val cid: String, val user: User, val clearHistory: Boolean, override val createdAt: Date = Date(), override val type: String = "channel.hidden") : CidEvent()
data class ChannelVisibleEvent(override val cid: String, val user: User, override val createdAt: Date = Date(), override val type: String = "channel.visible") : CidEvent()
data class ChannelDeletedEvent(override val cid: String, val channel: Channel, val user: User?, override val createdAt: Date = Date(), override val type: String = "channel.deleted") : CidEvent()
data class ChannelTruncatedEvent(override val cid: String, val channel: Channel, val user: User?, val message: Message? = null, override val createdAt: Date = Date(), override val type: String = "channel.truncated") : CidEvent()
data class ChannelMuteEvent(override val cid: String, val muted: Boolean, override val createdAt: Date = Date(), override val type: String = "channel.muted") : CidEvent()
data class MemberAddedEvent(override val cid: String, val member: io.getstream.chat.android.client.models.Member, val user: User, override val createdAt: Date = Date(), override val type: String = "member.added") : CidEvent()
data class MemberRemovedEvent(override val cid: String, val user: User, override val createdAt: Date = Date(), override val type: String = "member.removed") : CidEvent()
data class UserBannedEvent(override val cid: String, val user: User, override val createdAt: Date = Date(), override val type: String = "user.banned") : CidEvent()
data class UserUnbannedEvent(override val cid: String, val user: User, override val createdAt: Date = Date(), override val type: String = "user.unbanned") : CidEvent()
data class UserPresenceChangedEvent(val user: User, override val createdAt: Date = Date(), override val type: String = "user.presence.changed") : ChatEvent()
