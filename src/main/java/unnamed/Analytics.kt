package unnamed

import android.content.Context
import android.os.Bundle

/**
 * The app's analytics: events go through [AnalyticsProvider]; the crash reporter gets the same
 * user. [initialize] runs once in the background at start, [refresh] whenever an activity is
 * created, so that events and reports name the user signed in at that moment.
 */
object Analytics {

    @Volatile
    var initialized: Boolean = false
        private set

    /** Home's trackers, replaced each time home is created. */
    var sessionTracker: SessionTracker? = null
    var firstLaunchTracker: FirstLaunchTracker? = null

    fun initialize(context: Context) {
        FirebaseHolder.initialize(context)
        initialized = true
        refresh()
    }

    /** Passes the signed-in user's id and session (from [ProviderRegistry]) to both services. */
    fun refresh() {
        val userId = ProviderRegistry.userId()
        AnalyticsProvider.analytics(FirebaseHolder).setUserId(userId)
        CrashlyticsProvider.crashlytics(FirebaseHolder).apply {
            setUserId(userId.orEmpty())
            setCustomKey("Session", ProviderRegistry.sessionId().orEmpty())
        }
    }

    /** A tracker of a screen's showing time, null until analytics is initialized. */
    fun tracker(): ScreenTimeTracker? = if (initialized) ScreenTimeTracker() else null

    /** Logs the event [name], with the parameters that [params] puts into its bundle. */
    fun track(name: String, params: (Bundle.() -> Unit)? = null) {
        AnalyticsProvider.analytics(FirebaseHolder).logEvent(name, params?.let { Bundle().apply(it) })
    }
}
