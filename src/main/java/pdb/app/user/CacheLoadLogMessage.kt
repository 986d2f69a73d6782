/*
 * Builds a debug message for a cache load, but only when invoked. It reports the type, the
 * filename, the parsed object and the cost, which is the uptime elapsed since startTime.
 */
package pdb.app.user

import android.os.SystemClock

import pdb.app.base.common.Cache

internal class CacheLoadLogMessage(
    private val type: Cache.Type,
    private val filename: String,
    private val startTime: Long,
    private val obj: Any?
) : Function0<String> {
    /**
     * For example, a startTime of 1000 and an invoke at uptime 1042 give cost = 42.
     */
    override fun invoke(): String {
        return "loadFromCache $type [${filename}]" +
                " cost = ${SystemClock.uptimeMillis() - startTime}, obj = $obj"
    }
}
