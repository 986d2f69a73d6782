// Stand-in for Stream Chat's models (io.getstream.chat.android.client.models, not served): users,
// members, channels, reactions, attachments, reads, mutes, devices and pushes with the fields the
// app uses, as plain data classes that the stand-in client fills from the stand-in API server.
package io.getstream.chat.android.client.models

import io.getstream.chat.android.client.utils.SyncStatus
import java.io.File
import java.util.Date

data class User(
    var id: String = "",
    var role: String = "",
    var name: String = "",
    var image: String = "",
    var invisible: Boolean = false,
    var language: String = "",
    var banned: Boolean = false,
    var online: Boolean = false,
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var lastActive: Date? = null,
    var totalUnreadCount: Int = 0,
    var unreadChannels: Int = 0,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
)

data class Member(
    var user: User = User(),
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var isInvited: Boolean? = null,
    var inviteAcceptedAt: Date? = null,
    var inviteRejectedAt: Date? = null,
    var shadowBanned: Boolean = false,
    var banned: Boolean = false,
    var channelRole: String? = null,
    var notificationsMuted: Boolean? = null,
) {
    val userId: String get() = user.id
    val role: String? get() = channelRole
}

data class ChannelUserRead(
    var user: User = User(),
    var lastRead: Date? = null,
    var unreadMessages: Int = 0,
    var lastMessageSeenDate: Date? = null,
) {
    val userId: String get() = user.id
}

data class Channel(
    var id: String = "",
    var type: String = "",
    var name: String = "",
    var image: String = "",
    var watcherCount: Int = 0,
    var frozen: Boolean = false,
    var lastMessageAt: Date? = null,
    var createdAt: Date? = null,
    var deletedAt: Date? = null,
    var updatedAt: Date? = null,
    var syncStatus: SyncStatus = SyncStatus.COMPLETED,
    var memberCount: Int = 0,
    var messages: List<Message> = emptyList(),
    var members: List<Member> = emptyList(),
    var watchers: List<User> = emptyList(),
    var read: List<ChannelUserRead> = emptyList(),
    var createdBy: User = User(),
    var unreadCount: Int? = null,
    var team: String = "",
    var hidden: Boolean? = null,
    var hiddenMessagesBefore: Date? = null,
    var cooldown: Int = 0,
    var pinnedMessages: List<Message> = emptyList(),
    var ownCapabilities: Set<String> = emptySet(),
    var membership: Member? = null,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
) {
    /**
     * Derived from type and id, and empty when either of them is empty, so it changes whenever
     * they change. In the library, cid is a field of its own that is set directly.
     */
    val cid: String get() = if (id.isEmpty() || type.isEmpty()) "" else "$type:$id"

    /** The last message's time, else the channel's creation time. */
    val lastUpdated: Date? get() = lastMessageAt?.takeIf { createdAt == null || it.after(createdAt) } ?: createdAt
}

data class Reaction(
    var messageId: String = "",
    var type: String = "",
    var score: Int = 0,
    var user: User? = null,
    var userId: String = "",
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var deletedAt: Date? = null,
    var syncStatus: SyncStatus = SyncStatus.COMPLETED,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
    var enforceUnique: Boolean = false,
)

data class Attachment(
    var authorName: String? = null,
    var authorLink: String? = null,
    var titleLink: String? = null,
    var thumbUrl: String? = null,
    var imageUrl: String? = null,
    var assetUrl: String? = null,
    var ogUrl: String? = null,
    var mimeType: String? = null,
    var fileSize: Int = 0,
    var title: String? = null,
    var text: String? = null,
    var type: String? = null,
    var image: String? = null,
    var url: String? = null,
    var name: String? = null,
    var fallback: String? = null,
    var originalHeight: Int? = null,
    var originalWidth: Int? = null,
    @Transient var upload: File? = null,
    var extraData: MutableMap<String, Any> = mutableMapOf(),
)

/** A channel the user muted. */
data class ChannelMute(
    val user: User = User(),
    val channel: Channel = Channel(),
    val createdAt: Date? = null,
    val updatedAt: Date? = null,
    val expires: Date? = null,
)

/** The client's connection to the chat service. */
enum class ConnectionState { CONNECTED, CONNECTING, OFFLINE }

enum class PushProvider(val key: String) {
    FIREBASE("firebase"), HUAWEI("huawei"), XIAOMI("xiaomi"), UNKNOWN("unknown");

    companion object {
        fun fromKey(key: String): PushProvider = values().firstOrNull { it.key == key } ?: UNKNOWN
    }
}

/** A device that gets the user's chat pushes. */
data class Device(
    val token: String,
    val pushProvider: PushProvider,
    val providerName: String? = null,
)

/** A chat push as it arrives: which message of which channel. */
data class PushMessage(
    val channelId: String,
    val messageId: String,
    val channelType: String,
    val getstream: Map<String, Any?> = emptyMap(),
    val extraData: Map<String, Any?> = emptyMap(),
    val metadata: Map<String, Any?> = emptyMap(),
)
