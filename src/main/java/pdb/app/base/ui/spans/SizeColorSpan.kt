package pdb.app.base.ui.spans

import android.graphics.Paint
import android.text.TextPaint
import android.text.style.MetricAffectingSpan

/**
 * Text of [textSizePx] px in [color], its baseline moved down by [topMarginDp] px (up when
 * negative), to line it up with taller pieces (an avatar) on the same line.
 */
class SizeColorSpan(
    private val textSizePx: Int,
    private val color: Int,
    private val topMarginDp: Int = 0,
) : MetricAffectingSpan() {
    override fun updateDrawState(tp: TextPaint) {
        apply(tp)
        tp.color = color
    }

    override fun updateMeasureState(textPaint: TextPaint) = apply(textPaint)

    private fun apply(paint: Paint) {
        paint.textSize = textSizePx.toFloat()
        if (paint is TextPaint) paint.baselineShift += topMarginDp
    }
}
