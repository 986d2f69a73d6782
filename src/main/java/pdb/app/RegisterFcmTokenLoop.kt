/*
 * Fetches the FCM token until it is non-empty or the scope stops being active. It then sends the
 * token once through SendFcmToken on the IO dispatcher and returns.
 */
package pdb.app

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.withContext
import pdb.app.notification.PDBFirebaseMessagingService
import unnamed.DispatcherProvider

/**
 * 注册 FCM token 的协程.token 获取失败时一直重试,直到协程被取消.
 *
 * 每次失败后的重试间隔增加 5 秒,最长 60 秒.拿到 token 并提交后不再重试.
 */
class RegisterFcmTokenLoop(
    private val userId: String,
) {
    suspend operator fun CoroutineScope.invoke() {
        var errorCount = 0

        while (isActive) {
            val token = runCatching {
                PDBFirebaseMessagingService.fetchToken()
            }.getOrNull()

            // A thrown fetch and a null result both become null here, and an empty token also
            // counts as a failure.
            if (!token.isNullOrEmpty()) {
                withContext(DispatcherProvider.io()) {
                    SendFcmToken(userId, token)()
                }
                return
            } else {
                errorCount += 1

                // For example, the third failure waits 15 s, and every wait from the twelfth
                // failure on stays at 60 s.
                delay(
                    (5_000L * errorCount).coerceAtMost(
                        60_000L,
                    )
                )
            }
        }
    }
}
