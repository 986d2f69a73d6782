/*
 * Builds the cache-load log line lazily. It computes the elapsed milliseconds from startTime only
 * when invoked, so the cost reflects when the message is rendered.
 */
package pdb.app.user.setting

import android.os.SystemClock

import pdb.app.base.common.Cache

internal class WorkCacheLoadLog(
    private val type: Cache.Type,
    private val filename: String,
    private val startTime: Long,
    private val obj: Any?
) : () -> String {
    override fun invoke(): String {
        return "loadFromCache $type [$filename] cost = ${SystemClock.uptimeMillis() - startTime}, obj = $obj"
    }
}
