package pdb.app.base.wigets

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import unnamed.FontWeight2
import unnamed.withWeight

/**
 * The app's text view: an [AppCompatTextView] whose text weight is set by number
 * ([fontWeight], 100..900) instead of only regular or bold.
 */
open class PBDTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = android.R.attr.textViewStyle,
) : AppCompatTextView(context, attributeSet, style) {

    /**
     * The weight the text is drawn at (400 regular, 500 medium, 600 semi-bold, 700 bold). Setting
     * it swaps the typeface for the current one at that weight, keeping its italic style.
     */
    var fontWeight: Int = typeface?.weight ?: 400
        @JvmName("applyFontWeight")
        set(value) {
            field = value
            val base = typeface ?: Typeface.DEFAULT
            typeface = base.withWeight(value, base.isItalic)
        }

    /** Sets [fontWeight]. */
    fun setFontWeight(weight: Int) {
        fontWeight = weight
    }

    /** Sets [fontWeight] to [weight]'s numeric weight. */
    fun setFontWeight(weight: FontWeight2) {
        fontWeight = weight.weight
    }

    /** Lets the clickable spans of the text take clicks (links, router spans). */
    fun enableSpanClicks() {
        movementMethod = android.text.method.LinkMovementMethod.getInstance()
        highlightColor = android.graphics.Color.TRANSPARENT
    }

    /** Same as [enableSpanClicks]. */
    fun enableLinkClick() = enableSpanClicks()

    /** Drops the font's extra top and bottom padding; the text's link spans take clicks. */
    fun ensureNoPaddingEdge() {
        includeFontPadding = false
        enableSpanClicks()
    }

    /**
     * A [SpannableStringBuilder] for this view's styled texts; [onClick] is the handler its
     * caller keeps for the links it adds.
     */
    open class SpanBuilder(val onClick: (String) -> Unit = {}) : SpannableStringBuilder()
}
