/*
 * A View that measures to sizePx plus padding and draws a LoadingDrawable over its padded area,
 * redrawing through the drawable's callback. Attach, detach and aggregated visibility changes
 * start or stop the animation, so it runs only while attached and shown. setColor swaps in a new
 * drawable and carries the bounds and running state over.
 */
package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import pdb.app.base.R
import unnamed.LoadingDrawable
import unnamed.dp
import unnamed.getColorCompat

/**
 * A spinning loading indicator of [sizePx] pixels (32dp by default), drawn in the middle of the
 * view. It spins while shown and attached, and stops when hidden or detached.
 */
class LoadingView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
    private val sizePx: Int = 32.dp(context),
) : View(context, attributeSet, style) {

    private var drawable = LoadingDrawable(sizePx, context.getColorCompat(R.color.gray_02)).also {
        // With this view as callback, the drawable's invalidations redraw this view, which
        // verifyDrawable accepts.
        it.callback = this
    }

    /** Draws the indicator in [color] from now on. */
    fun setColor(@ColorInt color: Int) {
        val wasVisible = drawable.isVisible
        drawable.setLoading(false)
        // The old drawable is stopped and detached so it no longer asks this view to redraw.
        drawable.callback = null
        drawable = LoadingDrawable(sizePx, color).also {
            it.callback = this
            // Bounds are copied because onSizeChanged will not run again for the new drawable.
            it.bounds = drawable.bounds
        }
        if (wasVisible) drawable.setLoading(true)
        invalidate()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(sizePx + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(sizePx + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        drawable.setBounds(paddingLeft, paddingTop, w - paddingRight, h - paddingBottom)
    }

    override fun onDraw(canvas: android.graphics.Canvas) {
        super.onDraw(canvas)
        drawable.draw(canvas)
    }

    override fun verifyDrawable(who: android.graphics.drawable.Drawable): Boolean =
        who === drawable || super.verifyDrawable(who)

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // isShown also checks the ancestors, so a view attached inside a hidden parent does not
        // start spinning.
        drawable.setLoading(isShown)
    }

    override fun onDetachedFromWindow() {
        drawable.setLoading(false)
        super.onDetachedFromWindow()
    }

    override fun onVisibilityAggregated(isVisible: Boolean) {
        super.onVisibilityAggregated(isVisible)
        drawable.setLoading(isVisible && isAttachedToWindow)
    }
}
