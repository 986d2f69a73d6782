package unnamed

import android.util.Log
import java.util.concurrent.CopyOnWriteArrayList

/**
 * The app's logger. Every call ends in [println], which hands the line to each planted [Tree]
 * (App.onCreate plants them with [addTree]); with no tree planted the line goes straight to
 * Logcat. Lazy variants build their message only when a line is written.
 *
 * The short Android-style names (`d`, `i`, `w`, `e`, `v`) and the long ones (`debug`, `info`,
 * `warn`, `error`, `verbose`) are the same levels; `log`, `logLazy`, `logMessage`, `logTagged` and
 * `logSuccess` write at debug level.
 */
object AppLog {

    const val DEFAULT_TAG = "PDB"

    /** A log sink, in the manner of Timber's trees. */
    abstract class Tree {
        /** Whether a line of [priority] (an [android.util.Log] level) under [tag] is written. */
        open fun isLoggable(priority: Int, tag: String): Boolean = true

        abstract fun log(priority: Int, tag: String, message: String, throwable: Throwable?)
    }

    private val trees = CopyOnWriteArrayList<Tree>()

    fun addTree(tree: Tree) {
        if (tree !in trees) trees.add(tree)
    }

    fun removeTree(tree: Tree) {
        trees.remove(tree)
    }

    /** Writes one line at [priority]; [message] is built only when someone writes it. */
    fun println(priority: Int, tag: String, throwable: Throwable? = null, message: () -> Any?) {
        if (trees.isEmpty()) {
            val text = message()?.toString().orEmpty()
            val line = if (throwable != null) {
                (if (text.isEmpty()) "" else text + "\n") + Log.getStackTraceString(throwable)
            } else {
                text
            }
            Log.println(priority, tag, line)
            return
        }
        val loggable = trees.filter { it.isLoggable(priority, tag) }
        if (loggable.isEmpty()) return
        val text = message()?.toString() ?: throwable?.message.orEmpty()
        loggable.forEach { it.log(priority, tag, text, throwable) }
    }

    // Debug level

    fun log(tag: String = DEFAULT_TAG, message: String) = println(Log.DEBUG, tag) { message }

    fun log(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.DEBUG, tag, message = log)

    fun logLazy(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.DEBUG, tag, message = log)

    fun logMessage(message: String) = println(Log.DEBUG, DEFAULT_TAG) { message }

    fun logTagged(tag: String, message: String) = println(Log.DEBUG, tag) { message }

    fun logSuccess(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.DEBUG, tag, message = log)

    fun debug(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.DEBUG, tag, message = log)

    /** Logs [value] (any object, written with its toString) at debug level. */
    fun debug(tag: String, value: Any?) = println(Log.DEBUG, tag) { value }

    fun d(tag: String = DEFAULT_TAG, message: String) = println(Log.DEBUG, tag) { message }

    fun d(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.DEBUG, tag, message = log)

    // Verbose level

    fun verbose(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.VERBOSE, tag, message = log)

    fun v(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.VERBOSE, tag, message = log)

    // Info level

    fun info(message: String) = println(Log.INFO, DEFAULT_TAG) { message }

    fun info(tag: String, message: String) = println(Log.INFO, tag) { message }

    fun info(tag: String, log: () -> Any?) = println(Log.INFO, tag, message = log)

    fun i(tag: String = DEFAULT_TAG, message: String) = println(Log.INFO, tag) { message }

    // Warn level

    fun warn(tag: String = DEFAULT_TAG, message: String) = println(Log.WARN, tag) { message }

    fun w(tag: String = DEFAULT_TAG, message: String) = println(Log.WARN, tag) { message }

    fun w(tag: String = DEFAULT_TAG, log: () -> Any?) = println(Log.WARN, tag, message = log)

    // Error level

    fun error(throwable: Throwable) = println(Log.ERROR, DEFAULT_TAG, throwable) { null }

    fun error(tag: String, throwable: Throwable?) = println(Log.ERROR, tag, throwable) { null }

    fun error(tag: String = DEFAULT_TAG, message: String) = println(Log.ERROR, tag) { message }

    fun e(tag: String = DEFAULT_TAG, message: String) = println(Log.ERROR, tag) { message }

    fun e(tag: String = DEFAULT_TAG, throwable: Throwable?) = println(Log.ERROR, tag, throwable) { null }

    fun exception(tag: String = DEFAULT_TAG, throwable: Throwable) = println(Log.ERROR, tag, throwable) { null }

    fun logThrowable(tag: String = DEFAULT_TAG, throwable: Throwable) = println(Log.ERROR, tag, throwable) { null }

    fun logError(tag: String = DEFAULT_TAG, throwable: Throwable) = println(Log.ERROR, tag, throwable) { null }
}
