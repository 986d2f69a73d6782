package unnamed

import android.content.Context
import android.text.format.DateUtils
import pdb.app.wording.R
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

/**
 * Formats server timestamps for display: relative times for posts and comments, a plain date and
 * time for lists, and count-downs. Timestamps may be given in seconds or milliseconds.
 */
class TimestampFormatter private constructor() {

    companion object {

        /** Timestamps below this are taken as seconds since the epoch (before 2286 in seconds). */
        private const val SECONDS_LIMIT = 10_000_000_000L

        /** [timestamp] in milliseconds, whether it was given in seconds or milliseconds. */
        private fun toMillis(timestamp: Long): Long =
            if (timestamp in 1 until SECONDS_LIMIT) timestamp * 1000L else timestamp

        /**
         * Relative time of [timestamp]: "just now" under a minute, "5 min. ago" / "3 hr. ago" within
         * the day, "Yesterday", the weekday or date within a week, then the date.
         */
        fun format(context: Context, timestamp: Long): String {
            val millis = toMillis(timestamp)
            val now = System.currentTimeMillis()
            val elapsed = now - millis
            return when {
                elapsed < DateUtils.MINUTE_IN_MILLIS -> context.getString(R.string.time_string_just_now)
                elapsed < DateUtils.DAY_IN_MILLIS && isSameDay(millis, now) ->
                    DateUtils.getRelativeTimeSpanString(
                        millis, now, DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
                    ).toString()
                isSameDay(millis, now - DateUtils.DAY_IN_MILLIS) -> context.getString(R.string.common_yesterday)
                else -> DateUtils.formatDateTime(
                    context, millis,
                    if (isSameYear(millis, now)) DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_NO_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                    else DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_YEAR or DateUtils.FORMAT_ABBREV_MONTH
                )
            }
        }

        /**
         * Date and time of [timestamp]: the time alone for today, month and day with the time this
         * year, the full date before.
         */
        fun formatTime(timestamp: Long): String {
            val millis = toMillis(timestamp)
            val now = System.currentTimeMillis()
            val pattern = when {
                isSameDay(millis, now) -> "HH:mm"
                isSameYear(millis, now) -> "MMM d, HH:mm"
                else -> "MMM d, yyyy"
            }
            return SimpleDateFormat(pattern, Locale.getDefault()).format(Date(millis))
        }

        /**
         * Count-down text of [seconds] left: `mm:ss`, or `h:mm:ss` from an hour up. Negative values
         * show as `00:00`.
         */
        fun formatCountDown(seconds: Long): String {
            val left = seconds.coerceAtLeast(0L)
            val hours = left / 3600
            val minutes = left % 3600 / 60
            val secs = left % 60
            return if (hours > 0) {
                String.format(Locale.US, "%d:%02d:%02d", hours, minutes, secs)
            } else {
                String.format(Locale.US, "%02d:%02d", minutes, secs)
            }
        }

        private fun isSameDay(a: Long, b: Long): Boolean {
            val ca = Calendar.getInstance().apply { timeInMillis = a }
            val cb = Calendar.getInstance().apply { timeInMillis = b }
            return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR) &&
                ca.get(Calendar.DAY_OF_YEAR) == cb.get(Calendar.DAY_OF_YEAR)
        }

        private fun isSameYear(a: Long, b: Long): Boolean {
            val ca = Calendar.getInstance().apply { timeInMillis = a }
            val cb = Calendar.getInstance().apply { timeInMillis = b }
            return ca.get(Calendar.YEAR) == cb.get(Calendar.YEAR)
        }
    }
}
