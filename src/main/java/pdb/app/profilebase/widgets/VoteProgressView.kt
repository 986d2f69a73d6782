/*
 * Draws a horizontal, pill-shaped bar whose filled length follows progress, coloured with a
 * gradient. The gradient is rebuilt on every size change to span the full view width, so a partly
 * filled bar shows only the part of the gradient nearest the left edge. Setting progress triggers
 * a redraw.
 */
package pdb.app.profilebase.widgets

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import androidx.core.graphics.ColorUtils
import pdb.app.base.R
import unnamed.ViewUtils

/**
 * [VoteProgressView] displays the voting progress with a gradient color.
 */
class VoteProgressView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = -1
) : View(context, attributeSet, style) {

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Left-to-right gradient stops: the solid primary colour, then the same colour at partial
     * alpha.
     */
    private val gradientColors: IntArray
    private val primaryColor: Int
    private val translucentColor: Int

    /** Fraction of the view's width that is filled */
    var progress = .0f
        set(value) {
            // invalidate schedules onDraw, so callers only need to assign the value.
            field = value
            invalidate()
        }

    init {
        primaryColor = ViewUtils.getColor(context, R.color.pbdgreen_04)
        // Alpha 173 out of 255 leaves the right end of the gradient partly transparent.
        translucentColor = ColorUtils.setAlphaComponent(primaryColor, 173)
        gradientColors = intArrayOf(primaryColor, translucentColor)
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // The gradient is tied to the full width, not the filled length, so its colours stay fixed
        // in place as progress changes.
        paint.shader =
            LinearGradient(0f, h / 2f, w.toFloat(), h / 2f, gradientColors, null, Shader.TileMode.CLAMP)
    }

    override fun onDraw(canvas: Canvas) {
        // The corner radius of half the height gives round ends. For example, progress 0.5 on a
        // 200 px wide view fills 0 to 100 px.
        canvas.drawRoundRect(
            0f, 0f, progress * width, height.toFloat(),
            height / 2f, height / 2f, paint
        )
    }

}
