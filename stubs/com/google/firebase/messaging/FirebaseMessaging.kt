package com.google.firebase.messaging

import java.util.UUID

/**
 * Stand-in for FirebaseMessaging's token: without Play services no FCM token is issued, so each
 * install gets a made-up one ("standin-<uuid>") that no push service knows. Unlike the real
 * getToken(), which answers a Task, this answers the token itself.
 */
class FirebaseMessaging private constructor() {
    val token: String = "standin-" + UUID.randomUUID()

    companion object {
        private val shared by lazy { FirebaseMessaging() }

        @JvmStatic
        fun getInstance(): FirebaseMessaging = shared
    }
}
