package unnamed

import android.animation.ValueAnimator
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Animatable
import android.graphics.drawable.Drawable
import android.view.View
import android.view.animation.LinearInterpolator
import androidx.annotation.ColorInt

/**
 * A spinning arc of [sizePx] pixels in [color], drawn at the centre of its bounds (e.g. as a
 * button's foreground). It starts hidden; [setLoading] or [setVisible] shows it and spins it.
 */
class LoadingDrawable(
    private val sizePx: Int,
    @ColorInt color: Int,
) : Drawable(), Animatable {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.STROKE
        strokeCap = Paint.Cap.ROUND
        strokeWidth = (sizePx / 10f).coerceAtLeast(1f)
        this.color = color
    }
    private val arc = RectF()
    private var angle = 0f
    private val animator = ValueAnimator.ofFloat(0f, 360f).apply {
        duration = 900L
        repeatCount = ValueAnimator.INFINITE
        interpolator = LinearInterpolator()
        addUpdateListener {
            angle = it.animatedValue as Float
            invalidateSelf()
        }
    }

    init {
        super.setVisible(false, false)
    }

    /** Shows and spins the arc while [loading], hides it otherwise. */
    fun setLoading(loading: Boolean) {
        setVisible(loading, false)
    }

    override fun setVisible(visible: Boolean, restart: Boolean): Boolean {
        val changed = super.setVisible(visible, restart)
        if (visible) {
            if (restart || !animator.isStarted) start()
        } else {
            stop()
        }
        if (changed) invalidateSelf()
        return changed
    }

    override fun draw(canvas: Canvas) {
        if (!isVisible) return
        val b = bounds
        val half = sizePx / 2f - paint.strokeWidth / 2f
        arc.set(b.exactCenterX() - half, b.exactCenterY() - half, b.exactCenterX() + half, b.exactCenterY() + half)
        canvas.drawArc(arc, angle - 90f, 270f, false, paint)
    }

    override fun start() {
        if (!animator.isStarted) animator.start()
    }

    override fun stop() {
        animator.cancel()
    }

    override fun isRunning(): Boolean = animator.isRunning

    override fun getIntrinsicWidth(): Int = sizePx

    override fun getIntrinsicHeight(): Int = sizePx

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/**
 * A rounded rectangle filled with [fillColor] and corner radius [radius] pixels. It can also
 * draw a drop shadow ([setShadow]) and a horizontal two-colour gradient ([updateOffsets]).
 */
class RoundedBackgroundDrawable(
    @ColorInt fillColor: Int,
    private val radius: Float,
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        style = Paint.Style.FILL
        color = fillColor
    }
    private val rect = RectF()
    private var shadowRadius = 0f
    private var gradient: FloatArray? = null
    private var gradientColors: IntArray? = null

    /** Fills with [color] from now on, dropping any gradient. */
    fun setFillColor(@ColorInt color: Int) {
        gradient = null
        gradientColors = null
        paint.shader = null
        paint.color = color
        invalidateSelf()
    }

    /**
     * Draws a shadow of blur [radius] offset by ([dx], [dy]) in [color] under the shape. A
     * shadow layer needs software drawing, so [view] (the view that shows this drawable) is
     * switched to a software layer; the bounds are inset by the radius so the shadow fits.
     */
    fun setShadow(radius: Float, dx: Float, dy: Float, @ColorInt color: Int, view: View?) {
        shadowRadius = radius
        paint.setShadowLayer(radius, dx, dy, color)
        view?.setLayerType(View.LAYER_TYPE_SOFTWARE, null)
        invalidateSelf()
    }

    /**
     * Fills with a horizontal gradient: [startColor] up to [start] of the width, then blending to
     * [endColor] at [end] (fractions 0..1), and [endColor] after it.
     */
    fun updateOffsets(start: Float, end: Float, @ColorInt startColor: Int, @ColorInt endColor: Int) {
        gradient = floatArrayOf(start.coerceIn(0f, 1f), end.coerceIn(0f, 1f))
        gradientColors = intArrayOf(startColor, endColor)
        paint.color = Color.BLACK
        updateShader()
        invalidateSelf()
    }

    private fun updateShader() {
        val positions = gradient ?: return
        val colors = gradientColors ?: return
        val b = bounds
        paint.shader = LinearGradient(
            b.left.toFloat(), 0f, b.right.toFloat(), 0f, colors, positions, Shader.TileMode.CLAMP
        )
    }

    override fun onBoundsChange(bounds: android.graphics.Rect) {
        super.onBoundsChange(bounds)
        updateShader()
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        rect.set(
            b.left + shadowRadius, b.top + shadowRadius, b.right - shadowRadius, b.bottom - shadowRadius
        )
        canvas.drawRoundRect(rect, radius, radius, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
