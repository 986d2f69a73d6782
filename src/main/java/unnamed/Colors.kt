package unnamed

import androidx.annotation.ColorInt

/** Colour helpers called on an object (`Colors.withAlpha(color, 0.6f)`); the work is [ColorUtils.kt]'s. */
object Colors {
    /** [color] with its alpha set to [fraction] (0 transparent to 1 opaque). */
    @ColorInt
    @JvmStatic
    fun withAlpha(@ColorInt color: Int, fraction: Float): Int = color.withAlpha(fraction)
}
