package unnamed

import android.content.Context
import android.content.res.ColorStateList
import android.text.SpannableStringBuilder
import android.util.TypedValue
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlin.math.roundToInt

/*
 * Colour helpers. A colour resource is read in one place, [getColorCompat]; the other names that
 * callers use for it (colorOf, resolveColor, getColor, colorCompat) are import aliases.
 */

/** The colour [res] for [context], following its theme (day or night values). */
@ColorInt
fun getColorCompat(context: Context, @ColorRes res: Int): Int = ContextCompat.getColor(context, res)

/** The colour [res] for this context. */
@ColorInt
@JvmName("contextColorCompat")
fun Context.getColorCompat(@ColorRes res: Int): Int = getColorCompat(this, res)

/** The colour [res] for this view's context. */
@ColorInt
fun View.getColorCompat(@ColorRes res: Int): Int = getColorCompat(context, res)

/** The colour [res] for this fragment's context; the fragment must be attached. */
@ColorInt
fun Fragment.getColorCompat(@ColorRes res: Int): Int = getColorCompat(requireContext(), res)

/**
 * The colour [res] as the theme gives it: a theme attribute (`R.attr.x`) is resolved through the
 * theme, a colour resource is read with the theme applied.
 */
@ColorInt
fun Context.getThemeColor(res: Int): Int {
    val isAttr = runCatching { resources.getResourceTypeName(res) == "attr" }.getOrDefault(false)
    if (!isAttr) return getColorCompat(this, res)
    val value = TypedValue()
    check(theme.resolveAttribute(res, value, true)) { "Theme attribute not set: $res" }
    return if (value.resourceId != 0) getColorCompat(this, value.resourceId) else value.data
}

/** This colour with its alpha set to [alpha] (0 transparent to 1 opaque). */
@ColorInt
fun @receiver:ColorInt Int.withAlpha(alpha: Float): Int =
    ColorUtils.setAlphaComponent(this, (alpha.coerceIn(0f, 1f) * 255).roundToInt())

/** A colour state list holding only this colour. */
fun @receiver:ColorInt Int.toColorStateList(): ColorStateList = ColorStateList.valueOf(this)

/**
 * Decorates the text built in front of a username (e.g. a coloured "post by" prefix); a
 * [FeedItem.usernameWithMbti] caller passes it as a trailing lambda.
 */
typealias UsernameDecorator = SpannableStringBuilder.() -> Unit

/** Colour and coroutine helpers that take the fragment they work for as their first argument. */
object FragmentColorResolver {
    /** The colour [res] for [fragment]'s context. */
    @ColorInt
    fun resolveColor(fragment: Fragment, @ColorRes res: Int): Int = fragment.getColorCompat(res)

    fun color(fragment: Fragment, @ColorRes res: Int): Int = fragment.getColorCompat(res)

    /** The view model [cls] of the activity when [shared] (as the page's own fragment holds it), else of [fragment]. */
    fun <T : androidx.lifecycle.ViewModel> obtainViewModel(fragment: Fragment, cls: Class<T>, shared: Boolean): T =
        if (shared) androidx.lifecycle.ViewModelProvider(fragment.requireActivity())[cls]
        else androidx.lifecycle.ViewModelProvider(fragment)[cls]

    /** Runs [block] in [fragment]'s view lifecycle scope, so it stops when the view is destroyed. */
    fun launch(fragment: Fragment, block: suspend CoroutineScope.() -> Unit): Job =
        fragment.viewLifecycleOwner.lifecycleScope.launch(block = block)
}
