// Stand-in for Stream Chat's message model (io.getstream.chat.android.client.models, not served):
// the fields the app reads and writes. The second constructor is the one that decompiled Java
// (unnamed/ChannelExtensionsKt.java) calls with every field in order and two default masks; a null
// there takes the field's default.
package io.getstream.chat.android.client.models

import io.getstream.chat.android.client.utils.SyncStatus
import java.util.Date

data class Message(
    var id: String = "",
    var cid: String = "",
    var text: String = "",
    var html: String = "",
    var parentId: String? = null,
    var command: String? = null,
    var mentionedUsersIds: MutableList<String> = mutableListOf(),
    var attachments: MutableList<Attachment> = mutableListOf(),
    var mentionedUsers: MutableList<User> = mutableListOf(),
    var replyCount: Int = 0,
    var reactionCounts: MutableMap<String, Int> = mutableMapOf(),
    var reactionScores: MutableMap<String, Int> = mutableMapOf(),
    var syncStatus: SyncStatus = SyncStatus.COMPLETED,
    var latestReactions: MutableList<Reaction> = mutableListOf(),
    var ownReactions: MutableList<Reaction> = mutableListOf(),
    var createdAt: Date? = null,
    var updatedAt: Date? = null,
    var deletedAt: Date? = null,
    var updatedLocallyAt: Date? = null,
    var createdLocallyAt: Date? = null,
    var user: User = User(),
    var extraData: MutableMap<String, Any> = mutableMapOf(),
    var replyTo: Message? = null,
    var replyMessageId: String? = null,
    var silent: Boolean = false,
    var shadowed: Boolean = false,
    var i18n: Map<String, String> = mapOf(),
    var showInChannel: Boolean = false,
    var channelInfo: ChannelInfo? = null,
    var pinnedBy: User? = null,
    var type: String = "",
    var pinned: Boolean = false,
    var pinnedAt: Date? = null,
    var pinExpires: Date? = null,
    var threadParticipants: List<User> = emptyList(),
    var messageTextUpdatedAt: Date? = null,
    var skipPushNotification: Boolean = false,
    var skipEnrichUrl: Boolean = false,
) {
    // defaults, defaults2 and marker are ignored. A field gets its default only from a null, so a
    // value passed under a mask bit that asks for the default is kept, and the Int and Boolean
    // arguments are always taken as passed. Kotlin's default-argument masks would instead give
    // such a field its default. The lists and maps passed are copied into new mutable ones.
    @Suppress("UNCHECKED_CAST", "UNUSED_PARAMETER")
    constructor(
        id: String?, cid: String?, text: String?, html: String?, parentId: String?, command: String?,
        mentionedUsersIds: List<String>?, attachments: List<Attachment>?, mentionedUsers: List<User>?,
        replyCount: Int, reactionCounts: Map<String, Int>?, reactionScores: Map<String, Int>?,
        syncStatus: SyncStatus?, latestReactions: List<Reaction>?, ownReactions: List<Reaction>?,
        createdAt: Date?, updatedAt: Date?, deletedAt: Date?, updatedLocallyAt: Date?,
        createdLocallyAt: Date?, user: User?, extraData: Map<String, Any>?, replyTo: Message?,
        replyMessageId: String?, silent: Boolean, shadowed: Boolean, i18n: Map<String, String>?,
        showInChannel: Boolean, channelInfo: ChannelInfo?, pinnedBy: User?, type: String?,
        pinned: Boolean, pinnedAt: Date?, pinExpires: Date?, threadParticipants: List<User>?,
        messageTextUpdatedAt: Date?, skipPushNotification: Boolean, skipEnrichUrl: Boolean,
        defaults: Int, defaults2: Int, marker: Unit?,
    ) : this(
        id ?: "", cid ?: "", text ?: "", html ?: "", parentId, command,
        mentionedUsersIds.orEmpty().toMutableList(), attachments.orEmpty().toMutableList(),
        mentionedUsers.orEmpty().toMutableList(), replyCount, reactionCounts.orEmpty().toMutableMap(),
        reactionScores.orEmpty().toMutableMap(), syncStatus ?: SyncStatus.COMPLETED,
        latestReactions.orEmpty().toMutableList(), ownReactions.orEmpty().toMutableList(), createdAt,
        updatedAt, deletedAt, updatedLocallyAt, createdLocallyAt, user ?: User(),
        extraData.orEmpty().toMutableMap(), replyTo, replyMessageId, silent, shadowed, i18n.orEmpty(),
        showInChannel, channelInfo, pinnedBy, type ?: "", pinned, pinnedAt, pinExpires,
        threadParticipants.orEmpty(), messageTextUpdatedAt, skipPushNotification, skipEnrichUrl,
    )
}

/** The channel a message was sent in, as a message carries it. */
data class ChannelInfo(
    val cid: String? = null,
    val id: String? = null,
    val type: String? = null,
    val memberCount: Int = 0,
    val name: String? = null,
)
