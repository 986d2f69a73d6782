package pdb.app.base.wigets.post

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt
import pdb.app.base.R
import unnamed.dp
import unnamed.getColorCompat
import kotlin.math.PI
import kotlin.math.sin

/**
 * A row of rounded bars that rise and fall like a sound wave while [startAnimation] runs and rest
 * at their lowest after [stopAnimation]. A [WaveFactory] gives the bars: groups of bars with a
 * colour ([Color.TRANSPARENT] takes the view's [setColor] colour) and the height they reach.
 */
class AudioWaveView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : View(context, attributeSet, style) {

    /** [count] bars in [color] reaching up to [maxHeight] pixels. */
    data class Bar(val count: Int, @ColorInt val color: Int, val maxHeight: Int)

    /** The bars and their geometry, all in pixels. */
    interface WaveFactory {
        fun bars(): Array<Bar>

        /** The gap between two bars. */
        fun spacing(): Int

        /** A bar's width. */
        fun getWidth(): Int

        fun cornerRadius(): Int

        /** The height every bar keeps at rest. */
        fun minHeight(): Int
    }

    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    @ColorInt
    private var color = context.getColorCompat(R.color.gray_02)
    private var factory: WaveFactory = DefaultWaveFactory(context)
    private var bars: Array<Bar> = factory.bars()
    private var phase = 0f
    private var level = 0f
    private val animator = ValueAnimator.ofFloat(0f, 1f).apply {
        duration = 900L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            phase = it.animatedValue as Float
            invalidate()
        }
    }

    fun setWaveFactory(factory: WaveFactory) {
        this.factory = factory
        bars = factory.bars()
        requestLayout()
        invalidate()
    }

    /** The colour of the bars given as [Color.TRANSPARENT]. */
    fun setColor(@ColorInt color: Int) {
        this.color = color
        invalidate()
    }

    /** Starts the wave. */
    fun startAnimation() {
        level = 1f
        if (!animator.isStarted) animator.start()
    }

    /** Stops the wave, leaving the bars at rest. */
    fun stopAnimation() {
        animator.cancel()
        level = 0f
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (level > 0f && !animator.isStarted) animator.start()
    }

    override fun onDetachedFromWindow() {
        animator.cancel()
        super.onDetachedFromWindow()
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        val count = bars.sumOf { it.count }
        val contentWidth = count * factory.getWidth() + (count - 1).coerceAtLeast(0) * factory.spacing()
        val contentHeight = maxOf(bars.maxOfOrNull { it.maxHeight } ?: 0, factory.minHeight())
        setMeasuredDimension(
            resolveSize(contentWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(contentHeight + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val barWidth = factory.getWidth().toFloat()
        val spacing = factory.spacing()
        val radius = factory.cornerRadius().toFloat()
        val minHeight = factory.minHeight().toFloat()
        val centerY = paddingTop + (height - paddingTop - paddingBottom) / 2f
        var x = paddingLeft.toFloat()
        var index = 0
        bars.forEach { bar ->
            paint.color = if (bar.color == Color.TRANSPARENT) color else bar.color
            repeat(bar.count) {
                // Each bar follows the same wave, shifted by its place in the row.
                val wave = (sin(2 * PI * (phase + index * 0.13)) + 1) / 2
                val reach = (bar.maxHeight - minHeight).coerceAtLeast(0f)
                val barHeight = minHeight.coerceAtMost(bar.maxHeight.toFloat()) + reach * wave.toFloat() * level
                canvas.drawRoundRect(x, centerY - barHeight / 2, x + barWidth, centerY + barHeight / 2, radius, radius, paint)
                x += barWidth + spacing
                index++
            }
        }
    }

    /** Twenty bars of the view's colour, 2dp wide and up to 16dp high. */
    private class DefaultWaveFactory(private val context: Context) : WaveFactory {
        override fun bars(): Array<Bar> = arrayOf(Bar(20, Color.TRANSPARENT, 16.dp(context)))

        override fun spacing(): Int = 2.dp(context)

        override fun getWidth(): Int = 2.dp(context)

        override fun cornerRadius(): Int = 1.dp(context)

        override fun minHeight(): Int = 4.dp(context)
    }
}
