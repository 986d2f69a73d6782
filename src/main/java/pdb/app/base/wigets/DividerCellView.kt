/*
 * A FrameLayout row that draws a 1dp gray line across its bottom, from its left padding to its
 * right padding. The line is solid by default and dashed after setDotMode(true).
 */
package pdb.app.base.wigets

import android.content.Context
import android.graphics.Canvas
import android.graphics.DashPathEffect
import android.graphics.Paint
import android.util.AttributeSet
import android.widget.FrameLayout
import pdb.app.base.R
import unnamed.dp
import unnamed.getColorCompat

/** A settings row with a divider along its bottom, a dotted one in [setDotMode]. */
class DividerCellView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    style: Int = 0,
) : FrameLayout(context, attrs, style) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColorCompat(R.color.gray_04)
        strokeWidth = 1.dp().toFloat()
    }

    init {
        // FrameLayout skips onDraw by default, so without this the divider would never be drawn.
        setWillNotDraw(false)
    }

    fun setDotMode(dot: Boolean) {
        // Dashes of 2dp with 2dp gaps; null goes back to a solid line.
        paint.pathEffect = if (dot) DashPathEffect(floatArrayOf(2.dp().toFloat(), 2.dp().toFloat()), 0f) else null
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        // The stroke is centred on y, so lifting it by half its width keeps the whole line inside
        // the view.
        val y = height - paint.strokeWidth / 2
        canvas.drawLine(paddingLeft.toFloat(), y, (width - paddingRight).toFloat(), y, paint)
    }
}
