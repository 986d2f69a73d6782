package unnamed

import java.util.concurrent.TimeUnit

object TimeUtils {
    /** Whole days from [millis] (epoch time) to now; 0 for a time not set or in the future. */
    fun daysSince(millis: Long): Long =
        if (millis <= 0) 0 else TimeUnit.MILLISECONDS.toDays((System.currentTimeMillis() - millis).coerceAtLeast(0))
}
