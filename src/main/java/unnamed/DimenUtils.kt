package unnamed

import android.content.Context
import android.content.res.Resources
import android.util.TypedValue

/*
 * dp and sp conversions. The one conversion is written here, and the other names that callers
 * use for it (dpToPx, px, toPx, dpf, dpToPxF, dpFloat, dpToPxFloat) are import aliases of
 * [dp] or [dpF]. Without a Context the system display metrics are used.
 */

private fun metricsOf(context: Context?) =
    (context?.resources ?: Resources.getSystem()).displayMetrics

/** [value] dp in pixels as a Float, using [context]'s display metrics when given. */
fun dpF(value: Number, context: Context? = null): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value.toFloat(), metricsOf(context))

/** [value] dp in whole pixels, rounded to the nearest pixel (at least 1 for a positive value). */
fun dp(value: Number, context: Context? = null): Int {
    val px = dpF(value, context)
    val rounded = Math.round(px)
    return if (rounded == 0 && px > 0f) 1 else rounded
}

/** [value] sp in pixels as a Float, following the user's font scale. */
fun spF(value: Number, context: Context? = null): Float =
    TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value.toFloat(), metricsOf(context))

/** [value] sp in whole pixels. */
fun sp(value: Number, context: Context? = null): Int = Math.round(spF(value, context))

/** This many dp in whole pixels, e.g. `12.dp`. */
val Number.dp: Int get() = dp(this)

/** This many dp in whole pixels, measured with [context] when given, e.g. `12.dp(context)`. */
@JvmName("numberDp")
fun Number.dp(context: Context? = null): Int = dp(this, context)

/** This many dp in pixels as a Float, e.g. `12.dpF`. */
val Number.dpF: Float get() = dpF(this)

/** This many dp in pixels as a Float, measured with [context] when given. */
@JvmName("numberDpF")
fun Number.dpF(context: Context? = null): Float = dpF(this, context)

/** Same as [dpF]. */
fun Number.toPxFloat(context: Context? = null): Float = dpF(this, context)

/** This number as a count of dp, before it is turned into pixels. */
val Number.dpValue: Int get() = toInt()

/** This many sp in whole pixels. */
val Number.sp: Int get() = sp(this)

/**
 * Holder of the same conversions for callers that write `DimenUtils.dp(16)`; each member
 * forwards to the top-level function of the same name.
 */
object DimenUtils {
    fun dp(value: Number, context: Context? = null): Int = unnamed.dp(value, context)
    fun dpF(value: Number, context: Context? = null): Float = unnamed.dpF(value, context)
    fun sp(value: Number, context: Context? = null): Int = unnamed.sp(value, context)
    fun spF(value: Number, context: Context? = null): Float = unnamed.spF(value, context)
}
