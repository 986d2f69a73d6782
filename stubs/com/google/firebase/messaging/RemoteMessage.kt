package com.google.firebase.messaging

import android.content.Intent
import android.os.Bundle

/**
 * Stand-in for FCM's RemoteMessage over the same bundle FCM delivers: the notification part under
 * "gcm.notification.title" / "gcm.notification.body", the data part as the other keys.
 */
class RemoteMessage(private val bundle: Bundle) {

    class Notification(val title: String?, val body: String?)

    val data: Map<String, String>
        get() = bundle.keySet()
            .filter { !it.startsWith("gcm.") && !it.startsWith("google.") }
            .associateWith { bundle.get(it)?.toString().orEmpty() }

    val notification: Notification?
        get() {
            val title = bundle.getString("gcm.notification.title")
            val body = bundle.getString("gcm.notification.body")
            return if (title == null && body == null) null else Notification(title, body)
        }

    fun toIntent(): Intent = Intent().putExtras(bundle)
}
