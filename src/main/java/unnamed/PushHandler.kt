package unnamed

import com.google.firebase.messaging.RemoteMessage

/** Takes the pushes of one kind: true from [onMessageReceived] when the push was its own. */
interface PushHandler {
    fun onNewToken(token: String)

    fun onMessageReceived(remoteMessage: RemoteMessage): Boolean
}
