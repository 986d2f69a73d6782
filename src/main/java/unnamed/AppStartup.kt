package unnamed

import android.os.SystemClock

/**
 * Marks the application as started: App.onCreate calls [start] at the end of its synchronous part.
 * It readies the router ([l06.init]), so that the link retry of App's start finds it ready, and
 * launch timings ([sinceStart]) count from there.
 */
object AppStartup {

    @Volatile
    var startedAt: Long = 0L
        private set

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        l06.init(AppContext.get())
        AppLog.log(message = "App started")
    }

    /** Milliseconds since [start]. */
    fun sinceStart(): Long = SystemClock.elapsedRealtime() - startedAt
}
