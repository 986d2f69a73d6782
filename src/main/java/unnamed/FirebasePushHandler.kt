/*
 * Routes Firebase messages to the chat client and shows an in-app toast for chat pushes.
 * handleRemoteMessage passes a chat push to ChatClient. If the push's channel is not
 * ChatManager.activeChannelCid and the notification has a title, a background coroutine builds the
 * toast. The toast uses the channel cached in ChatManager.channelRequests, or one queried within
 * one second, and a plain toast when neither is available. New tokens register a Firebase device
 * under providerName, but only while ChatManager.clientCreating is set.
 */
package unnamed

import com.google.firebase.messaging.RemoteMessage
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Device
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.PushMessage
import io.getstream.chat.android.client.models.PushProvider
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import pdb.app.base.toast.AppToast
import pdb.app.common.UserContext
import pdb.app.im.R

object FirebasePushHandler : PushHandler {
    /**
     * Default for registerDevice's providerName. It is read at each call, so a change affects only
     * later registrations.
     */
    var providerName = "pdb_firebase"

    @JvmStatic
    fun handleRemoteMessage(remoteMessage: RemoteMessage): Boolean {
        // Returns true for every chat push, whether or not a toast is shown.
        if (!PushMessageParser.isChatPush(remoteMessage)) return false
        val pushMessage = PushMessageParser.toPushMessage(remoteMessage)
        val chatClient = ChatClient
        chatClient.handlePushMessage(pushMessage)

        // Only show an in-app toast when the channel is not the one currently open
        if (ChatManager.activeChannelCid != PushMessageParser.channelCid(pushMessage)) {
            val notification = remoteMessage.notification
            val title = notification?.title
            if (notification != null && title != null) {
                // The coroutine is tied to no lifecycle, so this method returns before the toast
                // appears.
                GlobalScope.launch {
                    showNotification(pushMessage, title, notification, remoteMessage)
                }
            }
        }
        return true
    }

    private suspend fun showNotification(
        pushMessage: PushMessage,
        title: String,
        notification: RemoteMessage.Notification,
        remoteMessage: RemoteMessage
    ) {
        // The cache is checked first, then a query capped at 1000 ms. A timeout or a null channel
        // reaches the throw, and runCatching also turns query exceptions into a failure.
        val result = runCatching {
            ChatManager.channelRequests[PushMessageParser.channelCid(pushMessage)]
                ?: withTimeoutOrNull(1000L) { loadChannel(pushMessage) }
                ?: throw RuntimeException("Can't get channel of ${PushMessageParser.channelCid(pushMessage)}")
        }

        // Without a channel, the toast shows the default icon and the raw title and body.
        if (result.isFailure) {
            AppToast.builder()
                .icon(R.drawable.ic_chat_request)
                .content(title, notification.body)
                .link(PushMessageParser.deepLinkOf(remoteMessage.toIntent()).toString())
                .show()
            return
        }

        val channel = result.getOrThrow()

        // When the body mentions the current user, fetch the message to tell who mentioned them
        var messageLoad: Message? = null
        if (channel.supportsMentions() && notification.body?.contains("@${UserContext.currentOrNull()?.userInfo()?.value?.username}") == true) {
            // Load errors are swallowed. A timeout after 2000 ms leaves messageLoad null, so the
            // toast keeps the notification body.
            runCatching {
                withTimeoutOrNull(2000L) {
                    withContext(Dispatchers.IO) { messageLoad = loadMessage(pushMessage) }
                }
            }
        }
        // The var is captured and assigned in a lambda, so it is copied to a val before use below.
        val mentionMessage = messageLoad
        val image = channel.image
            .orElse { channel.avatarUser()?.image.orEmpty() }

        // An empty image uses the default icon. Otherwise the URL icon gets 25 as its second
        // argument for round avatars, or 0. The body becomes "<sender> mentioned you" only when
        // the loaded message lists the current user id among mentionedUsers.
        AppToast.builder().apply {
            if (image.isEmpty()) {
                icon(R.drawable.ic_chat_request)
            } else {
                iconUrl(image, if (channel.hasRoundAvatar()) 25 else 0)
                iconMargin(DimenUtils.dp(12))
                iconPadding(DimenUtils.dp(6))
                showIconBorder(true)
            }
        }
            .content(title, mentionMessage?.mentionedUsers?.find { it.id == UserContext.currentUserId() }?.let { "${mentionMessage?.user?.name} mentioned you" } ?: notification.body)
            .link(PushMessageParser.deepLinkOf(remoteMessage.toIntent()).toString())
            .show()
    }

    private suspend fun loadChannel(pushMessage: PushMessage): Channel? {
        val chatResult = ChatManager.awaitClient().queryChannel(
            pushMessage.channelType,
            pushMessage.channelId,
            QueryChannelRequest()
        ).await()

        // On a failed query, whatever is cached for the cid is returned, which may be null.
        val channelRes = (if (chatResult.isSuccess) chatResult.data() else null)
            ?: return ChatManager.channelRequests[PushMessageParser.channelCid(pushMessage)]
        // The cache is written on the main dispatcher, keyed by the returned channel's cid.
        withContext(Dispatchers.Main) {
            ChatManager.channelRequests.put(channelRes.cid, channelRes)
        }
        return channelRes
    }

    private suspend fun loadMessage(pushMessage: PushMessage): Message? {
        val chatResult = ChatManager.awaitClient().getMessage(pushMessage.messageId).await()
        return if (chatResult.isSuccess) chatResult.data() else null
    }

    @JvmStatic
    fun registerDevice(token: String, providerName: String? = this.providerName) {
        ChatClient.setDevice(Device(token, PushProvider.FIREBASE, providerName))
    }

    override fun onNewToken(token: String) {
        // A skipped token is not stored here, so this code never registers it later.
        if (!ChatManager.clientCreating.get()) return
        registerDevice(token)
    }

    override fun onMessageReceived(remoteMessage: RemoteMessage): Boolean {
        return handleRemoteMessage(remoteMessage)
    }
}
