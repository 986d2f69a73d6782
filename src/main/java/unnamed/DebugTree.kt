package unnamed

import android.util.Log

/**
 * The [AppLog] tree that writes every line to Logcat, with the stack trace of a throwable after
 * its message. App.onCreate plants it beside [ReleaseTree].
 */
class DebugTree : AppLog.Tree() {
    override fun log(priority: Int, tag: String, message: String, throwable: Throwable?) {
        val line = if (throwable == null) {
            message
        } else {
            (if (message.isEmpty()) "" else message + "\n") + Log.getStackTraceString(throwable)
        }
        Log.println(priority, tag, line)
    }
}
