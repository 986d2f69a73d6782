package unnamed

import android.os.SystemClock

/**
 * Marks the application as started: App.onCreate calls [start] at the end of its synchronous part,
 * and launch timings ([sinceStart]) count from there.
 */
object AppStartup {

    @Volatile
    var startedAt: Long = 0L
        private set

    fun start() {
        startedAt = SystemClock.elapsedRealtime()
        AppLog.log(message = "App started")
    }

    /** Milliseconds since [start]. */
    fun sinceStart(): Long = SystemClock.elapsedRealtime() - startedAt
}
