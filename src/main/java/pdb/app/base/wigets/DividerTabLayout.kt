package pdb.app.base.wigets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import com.google.android.material.tabs.TabLayout
import pdb.app.base.R
import unnamed.getColorCompat

/**
 * A Material [TabLayout] with a hairline divider along its bottom edge, under the indicator;
 * [setShowDivider] turns the divider off.
 */
class DividerTabLayout @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = com.google.android.material.R.attr.tabStyle,
) : TabLayout(context, attributeSet, style) {

    private val dividerPaint = Paint().apply {
        color = context.getColorCompat(R.color.divider_color)
        strokeWidth = 1f
    }
    private var showDivider = true

    init {
        setWillNotDraw(false)
    }

    /** Shows or hides the bottom divider. */
    fun setShowDivider(show: Boolean) {
        showDivider = show
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (showDivider) {
            val y = height - dividerPaint.strokeWidth / 2f
            canvas.drawLine(scrollX.toFloat(), y, (scrollX + width).toFloat(), y, dividerPaint)
        }
    }
}
