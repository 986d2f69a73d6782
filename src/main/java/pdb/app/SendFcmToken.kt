/*
 * Registers a user's FCM token through a FcmTokenApi created from ConnApi's Retrofit instance. It
 * logs any server message and marks the token posted only when the result reports no error.
 */
package pdb.app

import pdb.app.notification.FcmTokenApi
import pdb.app.notification.PDBFirebaseMessagingService
import pdb.app.notification.UserFCMToken
import unnamed.AppLog
import unnamed.TokenStore as ConnApi
import unnamed.hasError

class SendFcmToken(
    private val userId: String,
    private val token: String,
) {
    suspend operator fun invoke() {

        val fcmService = ConnApi.retrofit()
            .create(FcmTokenApi::class.java)

        val result = fcmService.registerToken(
            userFCMToken = UserFCMToken(
                userId = userId,
                token = token,
            )
        )
        val msg = result.message
        if (msg != null) {
            AppLog.d(message = "FCMToken message = $msg")
        }

        // Returning here leaves the token unmarked, so it is not recorded as posted.
        if (result.error.hasError(isLogError = false)) {
            return
        }

        PDBFirebaseMessagingService.markTokenPosted(userId)
    }
}
