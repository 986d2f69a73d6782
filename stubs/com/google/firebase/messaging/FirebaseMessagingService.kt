package com.google.firebase.messaging

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Stand-in for Firebase Cloud Messaging's service (firebase-messaging needs Google Play services
 * and a Firebase project, which this build has not): nothing delivers messages to it; a message
 * is handed to [onMessageReceived] by whoever holds one (a test, a debug tool).
 */
abstract class FirebaseMessagingService : Service() {
    open fun onMessageReceived(message: RemoteMessage) {}

    open fun onNewToken(token: String) {}

    override fun onBind(intent: Intent?): IBinder? = null
}
