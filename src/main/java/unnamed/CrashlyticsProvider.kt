package unnamed

import android.util.Log
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ConcurrentLinkedDeque

/**
 * Hands out the crash reporter of a [FirebaseHolder], in the manner of `Firebase.crashlytics`.
 * Plain stand-in (see [FirebaseHolder]): nothing is uploaded.
 */
object CrashlyticsProvider {

    private val crashlytics = Crashlytics()

    fun crashlytics(firebase: FirebaseHolder): Crashlytics = crashlytics

    /**
     * Custom keys, the user id and the latest log lines that a crash report would carry, and the
     * non-fatals recorded; each non-fatal is also written to Logcat.
     */
    class Crashlytics internal constructor() {

        private val keys = ConcurrentHashMap<String, String>()
        private val logs = ConcurrentLinkedDeque<String>()
        private val nonFatals = ConcurrentLinkedDeque<Throwable>()

        @Volatile
        var userId: String = ""
            private set

        fun setCustomKey(key: String, value: Boolean) = setCustomKey(key, value.toString())

        fun setCustomKey(key: String, value: Int) = setCustomKey(key, value.toString())

        fun setCustomKey(key: String, value: String) {
            keys[key] = value
        }

        fun setUserId(id: String) {
            userId = id
        }

        fun log(message: String) {
            logs.addLast(message)
            while (logs.size > MAX_KEPT) logs.pollFirst()
        }

        fun recordException(throwable: Throwable) {
            nonFatals.addLast(throwable)
            while (nonFatals.size > MAX_KEPT) nonFatals.pollFirst()
            Log.w(TAG, "non-fatal: $throwable")
        }

        fun customKeys(): Map<String, String> = HashMap(keys)

        fun recordedExceptions(): List<Throwable> = nonFatals.toList()
    }

    private const val TAG = "Crashlytics"
    private const val MAX_KEPT = 64
}
