package unnamed

import android.util.Log

/**
 * The [AppLog] tree that feeds the crash reporter: warnings and errors become log lines of the
 * next crash report, and an error that carries a throwable is recorded as a non-fatal.
 */
class ReleaseTree : AppLog.Tree() {
    override fun isLoggable(priority: Int, tag: String): Boolean = priority >= Log.WARN

    override fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
        val crashlytics = CrashlyticsProvider.crashlytics(FirebaseHolder)
        crashlytics.log("$tag: $message")
        if (priority >= Log.ERROR && throwable != null) {
            crashlytics.recordException(throwable)
        }
    }
}
