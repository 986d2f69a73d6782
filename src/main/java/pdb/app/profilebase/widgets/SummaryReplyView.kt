package pdb.app.profilebase.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.style.ReplacementSpan
import android.util.AttributeSet
import pdb.app.base.wigets.PBDTextView

/** The short text of a post's top replies, whose labels ("HOT") are drawn by [LabelSpan]. */
class SummaryReplyView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PBDTextView(context, attrs) {

    /**
     * A small label: the text in [strokeColor] at [textSizePx], on [bgColor] with a [strokeColor]
     * border of [strokeWidth] px, [padding] px around the text and corners of [radius] px;
     * [bold] sets a bold face.
     */
    class LabelSpan(
        private val bgColor: Int,
        private val strokeColor: Int,
        private val padding: Int,
        private val strokeWidth: Int,
        private val textSizePx: Float,
        private val radius: Float,
        private val bold: Boolean,
    ) : ReplacementSpan() {
        private fun labelPaint(paint: Paint) = Paint(paint).apply {
            textSize = textSizePx
            if (bold) typeface = Typeface.create(typeface, Typeface.BOLD)
        }

        override fun getSize(paint: Paint, text: CharSequence, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int =
            (labelPaint(paint).measureText(text, start, end) + 2 * padding + 2 * strokeWidth).toInt()

        override fun draw(canvas: Canvas, text: CharSequence, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
            val p = labelPaint(paint)
            val width = p.measureText(text, start, end) + 2 * padding
            val metrics = p.fontMetrics
            val height = metrics.descent - metrics.ascent + padding
            val boxTop = (top + bottom - height) / 2f
            val rect = RectF(x + strokeWidth, boxTop, x + strokeWidth + width, boxTop + height)
            val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = bgColor; style = Paint.Style.FILL }
            canvas.drawRoundRect(rect, radius, radius, fill)
            fill.apply { color = strokeColor; style = Paint.Style.STROKE; this.strokeWidth = this@LabelSpan.strokeWidth.toFloat() }
            canvas.drawRoundRect(rect, radius, radius, fill)
            p.color = strokeColor
            canvas.drawText(text, start, end, rect.left + padding, rect.centerY() - (metrics.ascent + metrics.descent) / 2, p)
        }
    }
}
