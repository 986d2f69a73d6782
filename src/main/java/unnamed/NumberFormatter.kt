package unnamed

import androidx.annotation.ColorInt
import java.math.RoundingMode
import java.text.DecimalFormat
import java.text.DecimalFormatSymbols
import java.text.NumberFormat
import java.util.Locale
import kotlin.math.abs
import kotlin.math.roundToInt

/**
 * Formats counts and numbers for display (`999`, `1.2K`, `3.4M`, `1,234`, `99+`) and applies an
 * alpha to a colour.
 */
object NumberFormatter {

    private val units = arrayOf(
        1_000_000_000_000.0 to "T",
        1_000_000_000.0 to "B",
        1_000_000.0 to "M",
        1_000.0 to "K",
    )

    /**
     * Short count text: below 1000 the whole number (fractions are dropped), above it one decimal
     * at most with a K/M/B/T suffix, rounded down so 999,999 shows as 999.9K. With [emptyWhenZero]
     * a zero count gives an empty text, for views that hide themselves when empty.
     */
    fun formatCount(count: Number, emptyWhenZero: Boolean = false): String {
        val value = count.toDouble()
        if (emptyWhenZero && value == 0.0) return ""
        val magnitude = abs(value)
        for ((size, suffix) in units) {
            if (magnitude >= size) {
                return decimal().format(value / size) + suffix
            }
        }
        return value.toLong().toString()
    }

    /** The whole number with grouping separators of the default locale, e.g. 12,345. */
    fun formatNumber(number: Number): String = NumberFormat.getIntegerInstance().format(number.toLong())

    /**
     * Badge text for an unread count: empty for zero or less, `99+` above 99 when [capped],
     * otherwise the count.
     */
    fun formatBadgeCount(count: Number, capped: Boolean): String {
        val value = count.toLong()
        return when {
            value <= 0L -> ""
            capped && value > 99L -> "99+"
            else -> value.toString()
        }
    }

    /** [color] with its alpha set to [alpha] (0..1) of full opacity. */
    @ColorInt
    fun withAlpha(@ColorInt color: Int, alpha: Float): Int {
        val a = (alpha.coerceIn(0f, 1f) * 255).roundToInt()
        return (color and 0x00FFFFFF) or (a shl 24)
    }

    private fun decimal() = DecimalFormat("0.#", DecimalFormatSymbols.getInstance(Locale.US)).apply {
        roundingMode = RoundingMode.DOWN
    }
}

/** Short count text, as [NumberFormatter.formatCount]. */
fun formatCount(count: Number): String = NumberFormatter.formatCount(count)

/** Short count text of this number, as [NumberFormatter.formatCount]. */
@JvmName("formatCountOf")
fun Number.formatCount(): String = NumberFormatter.formatCount(this)
