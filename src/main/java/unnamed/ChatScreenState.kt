package unnamed

import android.content.Context
import android.net.Uri
import com.bumptech.glide.load.ImageHeaderParser
import com.bumptech.glide.load.resource.bitmap.DefaultImageHeaderParser
import android.webkit.MimeTypeMap
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.channel.state.ChannelState
import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.CoroutineScope
import pdb.app.im.api.ChatUser
import pdb.app.network.Result
import pdb.app.repo.user.UserId
import pdb.app.repo.user.UserItem
import retrofit2.http.DELETE
import retrofit2.http.Path

/** The chat screen's state of the open channel, as the chat client keeps it. */
typealias ChatChannelState = ChannelState

/** What the chat screen shows beside the messages: banned, a send just made, the reply limit reached. */
data class ChatUiState(
    val banned: Boolean = false,
    val messageSent: Boolean = false,
    val limitReached: Boolean = false,
    val mentionUsed: Int = 0,
    val isKnown: Boolean? = null,
    /** The page's load state (SetLoading, SetError, ResetLoading). */
    val adLoadingState: AdLoadState = AdLoadState.NONE,
    /** A group chat's picture, shown in the top bar. */
    val channelAvatar: String? = null,
    /** The user has just joined the group (its invite guide shows once). */
    val isFirstJoin: Boolean? = null,
    val isConnected: Boolean = false,
    /** A group's member count and online count, under its [name]. */
    val subTitle: String? = null,
    val name: String? = null,
    val channelId: String? = null,
    val showGroupInvite: Boolean = false,
    /** The channel watch's input switch (a muted group, an instant, request or expired chat). */
    val inputEnabled: Boolean? = null,
) {
    /** The page's load state, as the chat screen's state layout shows it. */
    val state: AdLoadState get() = adLoadingState
}

/** The chat's channel flags: loading, the channel ready (no error), restricted (an E40 error). */
data class ChatStateFlags(val loading: Boolean, val ready: Boolean, val restricted: Boolean)

/** The other user of the chat as its header shows it. */
data class BadgeUser(
    val id: String,
    val name: String,
    val photo: pdb.app.network.bean.Image? = null,
    val properties: List<pdb.app.repo.analysis.UserRoleBadge>? = null,
    val actionTime: Long? = null,
    val user: io.getstream.chat.android.client.models.User? = null,
    /** Typing in the chat now. */
    val typing: Boolean = false,
) {
    fun id(): String = id
    fun userId(): String = id
}

fun ChatUser.toBadgeUser(): BadgeUser =
    BadgeUser(id, name.orEmpty(), avatar?.let { pdb.app.network.bean.Image(it) }, actionTime = lastActive)

/** A chat request's state: answered (accepted or ignored) or not, and a call in flight. */
data class ChatRequest(val isHandled: Boolean = false, val loading: Boolean = false)

/** The prompts above the chat's input and whether they show. */
data class ChatPromptsState(val prompts: List<Any>, val showing: Boolean)

/** The latest chat prompts offered above the input. */
data class PromptsState(val items: List<Any> = emptyList(), val status: AdLoadState = AdLoadState.NONE) {
    fun withItems(items: List<Any>, status: AdLoadState) = copy(items = items, status = status)
}

fun loadStatusOf(items: List<*>?): AdLoadState = if (items.isNullOrEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS

/** A voice note just recorded. */
data class RecordResult(val uri: Uri, val duration: Long)

/** A message of the chat screen that is not yet sent. */
interface IChatMessage

sealed class LocalMessage : IChatMessage {
    data class Text(val message: Message) : LocalMessage()

    /** An image picked to send: [uri] as picked, [localUri] its copy in the upload cache. */
    data class Image(
        val id: String,
        val uri: Uri,
        val localUri: Uri,
        val type: ImageHeaderParser.ImageType? = null,
        val replyMessage: Message? = null,
        val state: UploadState = UploadState.IN_PROGRESS,
        val width: Int = 0,
        val height: Int = 0,
    ) : LocalMessage() {
        val fileUri: Uri get() = localUri
        val sourceUri: Uri get() = uri
        val path: String get() = localUri.path.orEmpty()

        fun id(): String = id
        fun localUri(): Uri = localUri
        fun type(): ImageHeaderParser.ImageType? = type
        fun width(): Int = width
        fun isUploaded(): Boolean = state == UploadState.UPLOAD_DONE
    }
}

/** Who connects to chat and with which chat token. */
interface ChatLoginInfo {
    fun cover(): String?
    fun id(): String
    fun token(): String?
    fun username(): String?
}

/** The chat connection as the chat screen uses it (over [ChatManager]). */
object IM {
    fun client(): ChatClient = ChatManager.getChatClient()

    /** The client, once the signed-in user of [info] is connected. */
    fun connectUser(info: ChatLoginInfo): Flow<ChatClient> = flow { emit(ChatManager.awaitClient()) }

    fun connectGuest(): Flow<ChatClient> = flow { emit(ChatManager.awaitClient()) }
}

/** Watches [cid] with its last [messageLimit] messages; the state follows the channel. */
fun watchChannel(client: ChatClient, cid: String, messageLimit: Int, scope: CoroutineScope): StateFlow<ChannelState?> =
    client.watchChannelAsState(cid, messageLimit)

fun ChatClient.requestOlderMessages(cid: String, limit: Int): Call<Channel> = loadOlderMessages(cid, limit)

fun <T : Any> Call<T>.enqueueQuietly() = enqueue()

fun ChannelState.channelGroupId(): String? = extraData["groupID"] as? String

fun ChannelState.isRequestAccepted(): Boolean = !ChannelExtensionsKt.isRequestChannel(this)

/** A request chat whose other side has not answered, and this user has written in it. */
fun ChannelState.isRestricted(): Boolean = ChannelExtensionsKt.isRequestChannel(this)

fun ChannelState.isAwaitingReply(): Boolean =
    messages.value.isNotEmpty() && messages.value.all { pdb.app.common.UserContext.isCurrentUser(it.user.id) }

fun Channel.membershipBanned(): Boolean? = membership?.banned

fun mimeTypeOf(path: String): String =
    MimeTypeMap.getSingleton().getMimeTypeFromExtension(path.substringAfterLast('.', "").lowercase()) ?: "image/*"

fun ChatError.logChatError() = AppLog.logMessage("Chat error: $message")

fun Throwable.logWarning() = AppLog.logMessage("Warning: $this")

/** A user's follow, as the chat's follow button sends it. */
class UserRepository {
    suspend fun follow(myUid: String, item: UserItem, position: Int = -1): String? {
        val result = TokenStore.retrofit().create(UserApi::class.java).followUser(myUid, UserId(item.id))
        result.error.checkError()
        return result.data?.followRelationStatus
    }
}

/** The instant chat's calls: wait for a match (start, then poll the entry) and close. */
interface InstantChatApi {
    @retrofit2.http.POST("/api/v2/instant_chats")
    suspend fun startInstantChat(): Result<InstantChat>

    @retrofit2.http.GET("/api/v2/instant_chats/{id}")
    suspend fun getInstantChat(@Path("id") id: String): Result<InstantChat>

    @retrofit2.http.POST("/api/v2/instant_chats/{id}/close")
    suspend fun closeChat(@Path("id") id: String): Result<Any?>

    @DELETE("/api/v2/instant_chats/{id}")
    suspend fun forceCloseChat(@Path("id") id: String): Result<Any?>
}

/** A fresh random id (messages sent, local images). */
fun randomId(): String = java.util.UUID.randomUUID().toString()

/** The attachment that carries the paper plane a chat was opened from. */
fun paperPlaneAttachment(plane: pdb.app.repo.paperplane.PaperPlane): io.getstream.chat.android.client.models.Attachment =
    io.getstream.chat.android.client.models.Attachment(
        type = "paperPlane",
        text = plane.content,
        extraData = mutableMapOf("paperPlaneID" to plane.id),
    )

private fun ChatChannel.cid(): String = "$type:$id"

/** Sends [message] into this channel; throws when the chat service refuses it. */
suspend fun ChatChannel.send(message: Message): Message {
    val result = ChatManager.awaitClient().channel(cid()).sendMessage(message).await()
    if (result.isError) throw result.error().asThrowable()
    return result.data()
}

/** Sends a text, as a reply to [replyMessageId] when given, mentioning [mentionIds]. */
suspend fun ChatChannel.sendText(text: String, replyMessageId: String?, mentionIds: List<String>?): Message =
    send(
        Message(
            cid = cid(),
            text = text,
            replyMessageId = replyMessageId,
            mentionedUsersIds = mentionIds?.toMutableList() ?: mutableListOf(),
        )
    )

fun logMessage(message: String) = AppLog.logMessage(message)

fun logLazy(log: () -> Any?) = AppLog.logLazy(log = log)

/** Where a picked image is on its way to being sent. */
enum class UploadState { IN_PROGRESS, UPLOAD_DONE, UPLOAD_FAILED }

/** The image type read from the picked file's header; null when it cannot be read. */
fun detectImageType(uri: Uri, context: Context, source: Uri): ImageHeaderParser.ImageType? = runCatching {
    context.contentResolver.openInputStream(source ?: uri)?.use { DefaultImageHeaderParser().getType(it) }
}.getOrNull()

fun fileExtension(type: ImageHeaderParser.ImageType): String = when (type) {
    ImageHeaderParser.ImageType.GIF -> ".gif"
    ImageHeaderParser.ImageType.PNG, ImageHeaderParser.ImageType.PNG_A -> ".png"
    ImageHeaderParser.ImageType.WEBP, ImageHeaderParser.ImageType.WEBP_A, ImageHeaderParser.ImageType.ANIMATED_WEBP -> ".webp"
    else -> ".jpg"
}
