package unnamed

import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.SyncStatus
import java.util.Date
import pdb.app.repo.user.UserItem

/** One row of the chat screen's message list, as ChatItemsBuilder builds it. */
sealed class ChatListItem {
    /** The other user's card at the top of a one-to-one chat. */
    data class UserInfo(
        val user: UserItem,
        val updateToken: Any? = null,
        val isInstant: Boolean = false,
        val isVerified: Boolean = false,
    ) : ChatListItem()

    /** How the two users met (contacts, a bubble, a paper plane, or [string]). */
    data class Connected(val isContact: Boolean, val isFromPlane: Boolean, val string: String? = null) : ChatListItem()

    data class SystemMessage(val id: String, val text: String, val style: String?) : ChatListItem()

    /**
     * A message; [messageType] 0 text, 1 document or IRL, 2 video, 3 image, 4 music. [isReadDirect]
     * is the reader shown under the newest message they read.
     */
    data class MessageItem(
        val message: Message,
        val isCurrentUser: Boolean,
        val hasDate: Boolean,
        val messageType: Int,
        val isReadDirect: User?,
        val reactions: List<ReactionGroup>?,
        val status: SyncStatus,
        val retryCount: Int,
        val isChatUnavailable: Boolean,
        val hasReadState: Boolean,
        val isTranslatable: Boolean,
        val extra: String?,
        /** The copy of the message that its action menu draws (another's message is drawn selected). */
        val isSelect: Boolean = false,
    ) : ChatListItem(), RetryableItem {
        /** Only the user's own messages show whether they were read. */
        val hasRead: Boolean get() = isCurrentUser

        val isMine: Boolean get() = isCurrentUser

        /** 0 while the message can be translated, 1 once its translation shows. */
        val translationStatus: Int get() = if (extra.isNullOrEmpty() && message.text.isNotBlank()) 0 else 1

        override val isFailed: Boolean get() = status == SyncStatus.FAILED_PERMANENTLY
    }

    data class DateSeparator(val date: Date) : ChatListItem()

    /** A centred line of text (a date, a system message, how the two met); [action] a tappable part. */
    data class SimpleContentItem(val text: CharSequence, val colorTag: String? = null, val action: ContentAction? = null) : ChatListItem()

    data class ContentAction(val text: String)

    /** The row above the messages while older ones load. */
    data class LoadHeaderItem(val state: AdLoadState) : ChatListItem()

    /** A message still on this device (an image being uploaded). */
    data class LocalMessage(val message: unnamed.LocalMessage, val createdAt: Date) : ChatListItem()

    data class Footer(val text: String) : ChatListItem()

    data class Expired(val text: String, val highlight: String) : ChatListItem()

    data class Banner(
        val iconName: String,
        val title: String,
        val description: String,
        val mainActionText: String,
        val didTapMainAction: String,
        val bannerType: BannerType,
    ) : ChatListItem() {
        enum class BannerType { SentReq, ReceivedReq }
    }
}

/** The not-null check the holders make of the row they bind. */
object ItemTypeGuard {
    fun check(item: ChatListItem?) {
        requireNotNull(item)
    }
}

/** A reacting user's avatar in a message's reaction row. */
data class UserChip(val user: User)

/** One reaction of a message; [isNew] plays its animation once. */
data class ReactionChip(val type: String, val isNew: Boolean, val tag: String)

/** The reactions of one user (or the pair of a double reaction) under a message. */
data class ReactionGroup(val items: List<Any>)

object ReactionFormatter {
    fun create(type: String, messageCarches: Map<String, Message>, isNew: Boolean, tag: String): ReactionChip =
        ReactionChip(type, isNew, tag)
}

/** A user the chat service marks verified. */
object ErrorMapper {
    fun isVerified(user: User): Boolean = user.extraData["verified"] == true
}

/** The emojis of a text; a text of emojis only is shown large. */
object EmojiText {
    class Token(val text: String) {
        fun isEmojiOnly(): Boolean = text.codePoints().allMatch { isEmoji(it) }
    }

    fun emojiList(text: String): List<Token> =
        text.split(Regex("\\s+")).filter { it.isNotEmpty() }.flatMap { word ->
            if (word.codePoints().allMatch { isEmoji(it) }) emojiClusters(word)
            else listOf(Token(word))
        }

    /** Splits an all-emoji word into whole emojis (modifiers, joined sequences and flags kept together). */
    private fun emojiClusters(word: String): List<Token> {
        val out = mutableListOf<StringBuilder>()
        var join = false
        var riOpen = false
        for (cp in word.codePoints().toArray()) {
            val ri = cp in 0x1F1E6..0x1F1FF
            val attach = join || cp == 0xFE0F || cp == 0x200D || cp in 0x1F3FB..0x1F3FF ||
                cp in 0xE0020..0xE007F || (ri && riOpen)
            if (out.isEmpty() || !attach) {
                out.add(StringBuilder())
                riOpen = ri
            } else {
                riOpen = false
            }
            out.last().appendCodePoint(cp)
            join = cp == 0x200D
        }
        return out.map { Token(it.toString()) }
    }

    private fun isEmoji(cp: Int): Boolean =
        cp >= 0x1F000 || cp in 0x2600..0x27BF || cp == 0xFE0F || cp == 0x200D
}

/** The time a message shows: the server's, else when it was written here. */
fun Message.timeOf(): Long = (createdAt ?: createdLocallyAt)?.time ?: 0L

/** The app's own kind of message ("musicTrack", "irlMessage", ...), null for plain ones. */
fun Message.typeOf(): String? = extraData["customMessageType"] as? String

fun Message.isDeletedMessage(): Boolean = deletedAt != null || type == "deleted"

/** Failed sends of this message so far (a failed one can be retried). */
fun Message.draftCountOf(): Int = if (syncStatus == SyncStatus.FAILED_PERMANENTLY) 1 else 0

fun io.getstream.chat.android.client.models.Attachment.isImageAttachment(): Boolean = type == "image"
fun io.getstream.chat.android.client.models.Attachment.isSupportedVideoAttachment(): Boolean = type == "video"
fun io.getstream.chat.android.client.models.Attachment.isDocumentAttachment(): Boolean = type == "file"
fun io.getstream.chat.android.client.models.Attachment.isVoiceNoteAttachment(): Boolean = type == "audio"

/** A chat request stands in this channel (the two users are not friends). */
fun ChatChannelState.isReady(): Boolean = ChannelExtensionsKt.isRequestChannel(this)

/** The request is this user's own, waiting for the other user to accept it. */
fun ChatChannelState.isRequestPending(): Boolean =
    isReady() && pdb.app.common.UserContext.isCurrentUser(channelData.value.createdBy.id)

fun ChannelStateHolder.isReady(): Boolean = channelState.value.isReady()
