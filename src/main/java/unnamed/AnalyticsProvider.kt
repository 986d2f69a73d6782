package unnamed

import android.os.Bundle

/**
 * Hands out the analytics client of a [FirebaseHolder], in the manner of `Firebase.analytics`.
 * Plain stand-in (see [FirebaseHolder]): each event is written to Logcat and sent nowhere.
 */
object AnalyticsProvider {

    private const val TAG = "Analytics"

    private val analytics = EventLog()

    fun analytics(firebase: FirebaseHolder): EventLog = analytics

    class EventLog internal constructor() {

        @Volatile
        var userId: String? = null
            private set

        fun setUserId(id: String?) {
            userId = id
        }

        fun logEvent(name: String, params: Bundle?) {
            AppLog.d(TAG) {
                val values = params?.keySet()?.joinToString(", ") { "$it=${params.get(it)}" }
                "$name {${values.orEmpty()}} user=${userId.orEmpty()}"
            }
        }
    }
}
