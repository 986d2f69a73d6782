package unnamed

import android.content.Intent
import android.net.Uri
import com.google.firebase.messaging.RemoteMessage
import io.getstream.chat.android.client.models.PushMessage

/**
 * Reads the chat service's pushes: data "sender" = "stream.chat" with "channel_type",
 * "channel_id" and "message_id".
 */
object PushMessageParser {
    fun isChatPush(remoteMessage: RemoteMessage): Boolean = remoteMessage.data["sender"] == "stream.chat"

    fun toPushMessage(remoteMessage: RemoteMessage): PushMessage {
        val data = remoteMessage.data
        return PushMessage(
            channelId = data["channel_id"].orEmpty(),
            messageId = data["message_id"].orEmpty(),
            channelType = data["channel_type"].orEmpty(),
            getstream = data.filterKeys { it in setOf("sender", "type", "cid") },
            extraData = data,
        )
    }

    /** "type:id" of the push's channel. */
    fun channelCid(pushMessage: PushMessage): String = "${pushMessage.channelType}:${pushMessage.channelId}"

    /** The link that opens the push's chat ("pdb:///chat/<type>:<id>"). */
    fun deepLinkOf(intent: Intent): Uri {
        val type = intent.getStringExtra("channel_type").orEmpty()
        val id = intent.getStringExtra("channel_id").orEmpty()
        return Uri.parse("pdb:///chat/$type:$id")
    }
}
