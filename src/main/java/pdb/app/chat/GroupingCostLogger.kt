/*
 * Builds a log line with the milliseconds elapsed since startTime, measured by elapsedRealtime.
 */
package pdb.app.chat

import android.os.SystemClock

class GroupingCostLogger(
    private val startTime: Long
) : () -> String {
    override fun invoke(): String {
        return "Chat message grouping cost ${SystemClock.elapsedRealtime() - startTime}"
    }
}
