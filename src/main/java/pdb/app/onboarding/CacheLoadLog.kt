/*
 * Lazily formats a debug line for one cache load, with the object that was read.
 */
package pdb.app.onboarding

import android.os.SystemClock
import pdb.app.base.common.Cache

class CacheLoadLog(
    val type: Cache.Type,
    val filename: String,
    val startTime: Long,
    val obj: Any?,
) : () -> String {
    override operator fun invoke(): String {
        // Elapsed time is measured when the message is built, not when the log is created.
        return "loadFromCache $type [$filename] " +
            "cost = ${SystemClock.uptimeMillis() - startTime}, obj = $obj"
    }
}
