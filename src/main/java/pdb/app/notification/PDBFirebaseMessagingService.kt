package pdb.app.notification

import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import com.google.firebase.messaging.FirebaseMessaging
import com.google.firebase.messaging.FirebaseMessagingService
import com.google.firebase.messaging.RemoteMessage
import kotlinx.coroutines.withContext
import pdb.app.base.toast.AppToast
import unnamed.ActivityProvider
import unnamed.DispatcherProvider
import unnamed.FirebasePushHandler
import unnamed.LocalPrefs
import pdb.app.base.R as BaseR
import pdb.app.wording.R as WordingR

/**
 * Receives the app's pushes: a push with a title or body shows as the in-app toast while a screen
 * of the app is in front, else as a system notification; either opens the push's "link".
 */
class PDBFirebaseMessagingService : FirebaseMessagingService() {

    override fun onMessageReceived(message: RemoteMessage) {
        if (FirebasePushHandler.handleRemoteMessage(message)) return
        val title = message.notification?.title ?: message.data["title"]
        val body = message.notification?.body ?: message.data["body"]
        if (title.isNullOrEmpty() && body.isNullOrEmpty()) return
        val link = message.data["link"]
        val front = (ActivityProvider.currentActivity() as? LifecycleOwner)
            ?.lifecycle?.currentState?.isAtLeast(Lifecycle.State.RESUMED) == true
        if (front) {
            AppToast.builder().content(title, body).link(link).show()
        } else {
            notify(this, title, body, link)
        }
    }

    companion object {
        /** The device's push token, or null when none can be had. */
        suspend fun fetchToken(): String? = withContext(DispatcherProvider.io()) {
            FirebaseMessaging.getInstance().token
        }

        /** Remembers that the server has [userId]'s token of this device. */
        fun markTokenPosted(userId: String) {
            LocalPrefs.instance().putBoolean("fcm_token_posted_$userId", true)
        }

        private fun notify(context: Context, title: String?, body: String?, link: String?) {
            val manager = context.getSystemService(NotificationManager::class.java) ?: return
            // The channel that the notifications settings page reads and opens.
            val channelId = context.getString(WordingR.string.default_notification_channel_id)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                manager.createNotificationChannel(
                    NotificationChannel(
                        channelId,
                        context.getString(WordingR.string.push_channel_name),
                        NotificationManager.IMPORTANCE_DEFAULT
                    )
                )
            }
            // The launcher routes the link once the user is signed in.
            val open = (context.packageManager.getLaunchIntentForPackage(context.packageName) ?: Intent())
                .apply {
                    if (!link.isNullOrEmpty()) {
                        action = Intent.ACTION_VIEW
                        data = Uri.parse(link)
                    }
                    addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }
            val notification = NotificationCompat.Builder(context, channelId)
                .setSmallIcon(BaseR.drawable.icon)
                .setContentTitle(title)
                .setContentText(body)
                .setAutoCancel(true)
                .setContentIntent(
                    PendingIntent.getActivity(
                        context, link.hashCode(), open,
                        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT
                    )
                )
                .build()
            manager.notify(link.hashCode(), notification)
        }
    }
}
