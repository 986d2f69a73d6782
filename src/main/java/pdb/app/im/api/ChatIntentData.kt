package pdb.app.im.api

import android.os.Parcelable
import kotlinx.parcelize.Parcelize
import pdb.app.network.bean.Image
import unnamed.ChatType

/** The user on the other side of a one-to-one chat, as the chat screen is opened with it. */
@Parcelize
data class ChatUser(
    val id: String,
    val avatar: String? = null,
    val lastActive: Long = 0L,
    val name: String? = null,
) : Parcelable {
    constructor(id: String, image: Image?, lastActive: Long, name: String?) : this(id, image?.picURL, lastActive, name)
}

/**
 * What the chat screen opens: the channel ([chatChannelType] and [channelID], or a [groupId] whose
 * channel is looked up), the other user, the chat token and text to send at once. The second
 * constructor is the one decompiled Java calls with every field in order and a default mask; a
 * null there takes the field's default.
 */
@Parcelize
data class ChatIntentData(
    val targetUser: ChatUser? = null,
    val chatChannelType: String = "",
    val channelID: String = "",
    val token: String? = null,
    val isRequest: Boolean = false,
    val isGroupInvite: Boolean = false,
    val presetText: String? = null,
    val presetPrefix: String? = null,
    val planeId: String? = null,
    val shareUrl: String? = null,
    val shareContent: String? = null,
    val groupId: String? = null,
    val id: String? = null,
    val isInstant: Boolean = false,
    val fromPush: Boolean = false,
    val robotName: String? = null,
    val messageId: String? = null,
) : Parcelable {

    @Suppress("UNUSED_PARAMETER")
    constructor(
        targetUser: ChatUser?, chatChannelType: String?, channelID: String?, token: String?,
        isRequest: Boolean, isGroupInvite: Boolean, presetText: String?, presetPrefix: String?,
        planeId: String?, shareUrl: String?, shareContent: String?, groupId: String?, id: String?,
        isInstant: Boolean, fromPush: Boolean, robotName: String?, messageId: String?,
        defaults: Int, marker: Any?,
    ) : this(
        targetUser, chatChannelType.orEmpty(), channelID.orEmpty(), token, isRequest, isGroupInvite,
        presetText, presetPrefix, planeId, shareUrl, shareContent, groupId, id, isInstant, fromPush,
        robotName, messageId,
    )

    /** The kind of chat as far as the intent tells it; the channel's data settles it. */
    val chatType: ChatType?
        get() = when {
            isInstant -> ChatType.INSTANT
            !groupId.isNullOrEmpty() -> ChatType.GROUP
            isRequest -> ChatType.REQUEST
            else -> null
        }

    /** "type:id" of the channel; empty while only a group id is known. */
    val cid: String get() = if (channelID.isEmpty()) "" else "$chatChannelType:$channelID"

    val channelId: String get() = channelID

    fun messageId(): String? = messageId

    /** A join with the default text is due: none, ensureChannel has joined the group (GroupJoin). */
    val needsJoinText: Boolean get() = false

    /** The chat's title and picture before the channel loads: the other user's. */
    val title: String? get() = targetUser?.name
    val subtitle: String? get() = null
    val image: String get() = targetUser?.avatar.orEmpty()

    /** How close an instant chat is to a friendship (0 to 1); null for other chats. */
    val heartProgress: Float? get() = null

    val mode: ChatType? get() = chatType
}
