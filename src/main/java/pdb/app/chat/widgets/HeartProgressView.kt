/*
 * Draws a heart that fills from the bottom up to progress, with orange liquid whose surface is an
 * animated wave. onDraw builds the wave as a filled path inside an offscreen layer, masks it to
 * the heart's shape with DST_IN, then draws an overlay bitmap across the whole view. While
 * progress lies strictly between 0 and 1 and the view is visible, each frame shifts the wave,
 * changes its amplitude and requests another frame. setSize scales every dimension from an 88dp
 * base and fixes the measured size.
 */
package pdb.app.chat.widgets

import android.content.Context
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import androidx.core.graphics.drawable.toBitmap
import pdb.app.chat.R
import unnamed.DimenUtils
import kotlin.math.abs

class HeartProgressView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
): View(context, attributeSet, style) {

    private val paint = Paint().apply { color = Color.parseColor("#FF944D") }
    /**
     * These are the 88dp defaults; setSize overwrites all of them, scaled.
     */
    private var waveHeight = DimenUtils.dpF(4)
    private var wavePeriod = DimenUtils.dpF(20)   // 两个峰谷1/2的距离
    private var waveOffset: Float = 0f
    private var scrollSpeed = 1f
    private var wavePhase: Float = 0f
    /**
     * Its sign flips at ±waveThreshold, so wavePhase swings back and forth and the wave amplitude
     * breathes.
     */
    private var phaseStep: Float = 0.05f
    private var waveThreshold = DimenUtils.dpF(3)
    private var heartTop = DimenUtils.dpF(26.67)
    private var heartHeight = DimenUtils.dpF(36.69)
    private var size = DimenUtils.dp(88)

    /**
     * Expected in 0..1: 0 leaves the heart empty, 1 fills it up to heartTop.
     */
    var progress = 0f
        set(value) {
            field = value
            invalidate()
        }

    private val wavePath = Path()
    private val blendMode = PorterDuffXfermode(PorterDuff.Mode.DST_IN)
    /**
     * Lazy, so the bitmap is first built while drawing, after init has applied setSize to size.
     */
    private val heartDrawable by lazy {
        ContextCompat.getDrawable(context, R.drawable.ic_heart_svg)!!.toBitmap(size, size)
    }
    private val blendDrawable by lazy {
        BitmapFactory.decodeResource(resources, R.drawable.fg_heart_blend)
    }
    private val drawRect = RectF()
    private val blendRect = Rect()

    init {
        val typedArray =
            context.obtainStyledAttributes(attributeSet, R.styleable.HeartProgressView)
        try {
            // The scale defaults to 1, meaning 88dp; recycle runs even if setSize throws.
            setSize(typedArray.getFloat(R.styleable.HeartProgressView_scaleBase88DP, 1f))
        } finally {
            typedArray.recycle()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        drawRect.set(0f, 0f, width.toFloat(), height.toFloat())
        // The offscreen layer keeps the DST_IN mask below from cutting anything already drawn
        // behind this view.
        val layer = canvas.saveLayer(0f, 0f, width.toFloat(), height.toFloat(),null)
        try {
            wavePath.reset()

            // At scale 1 and progress 0.5, top is 26.67 + 0.5 × 36.69 ≈ 45.0dp against a bottom of
            // 63.36dp; progress 0 makes top equal bottom.
            val top = heartTop + (1 - progress) * heartHeight
            val bottom = heartTop + heartHeight
            // Counted in periods with two spare: width 88dp and period 20dp give 6.4, so waveWidth
            // is 128dp, exactly 2 periods wider than the view.
            val right = canvas.width.toFloat() / wavePeriod + 2
            val waveWidth = right * wavePeriod

            wavePath.moveTo(waveWidth, top)
            wavePath.lineTo(waveWidth, bottom)
            wavePath.lineTo(0f, bottom)
            wavePath.lineTo(0f, top)

            // draw wave
            val yAdd = waveHeight - wavePhase
            // Each pass adds a crest and a trough spanning 2 periods; 6 passes reach 240dp, enough
            // to cover the view after the leftward offset.
            repeat(right.toInt()) {
                wavePath.rQuadTo(wavePeriod / 2, yAdd, wavePeriod, 0f)
                wavePath.rQuadTo(wavePeriod / 2, -yAdd, wavePeriod, 0f)
            }
            wavePath.close()

            if (progress > 0 && progress < 1) {
                // wave move
                wavePath.offset(waveOffset, 0f)
                waveOffset -= scrollSpeed
                // canvas.width - waveWidth always equals -2 × wavePeriod, one full
                // crest-and-trough cycle, so jumping back to 0 leaves the shape unchanged and the
                // scroll loops seamlessly.
                if (waveOffset < canvas.width - waveWidth) waveOffset = 0f

                // change wave phase
                wavePhase -= phaseStep
                // Because yAdd is waveHeight - wavePhase, at scale 1 the control-point height
                // swings between about 1dp and 7dp.
                if (wavePhase < -waveThreshold) phaseStep = -abs(phaseStep)
                else if (wavePhase > waveThreshold) phaseStep = abs(phaseStep)

                // Each frame schedules the next one; the loop stops once progress reaches 0 or 1
                // or the view is hidden.
                if (visibility == VISIBLE) postInvalidate()
            }

            canvas.drawPath(wavePath, paint)
            paint.xfermode = blendMode
            drawRect.set(0f, 0f, canvas.width.toFloat(), canvas.height.toFloat())
            canvas.drawBitmap(heartDrawable, null, drawRect, paint)
            // Clearing the mode lets the overlay bitmap below draw normally on top of the
            // composited layer.
            paint.xfermode = null
        } finally {
            canvas.restoreToCount(layer)
        }

        blendRect.set(0, 0, blendDrawable.width, blendDrawable.width)
        canvas.drawBitmap(blendDrawable, blendRect, drawRect, paint)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Measure specs are ignored; the view is always size by size.
        setMeasuredDimension(size, size)
    }

    fun setSize(scaleBase88DP: Float) {
        waveHeight = DimenUtils.dpF(4) * scaleBase88DP
        wavePeriod = DimenUtils.dpF(20) * scaleBase88DP   // 两个峰谷1/2的距离
        waveThreshold = DimenUtils.dpF(3) * scaleBase88DP
        heartTop = DimenUtils.dpF(26.67) * scaleBase88DP
        heartHeight = DimenUtils.dpF(36.69) * scaleBase88DP
        size = (DimenUtils.dp(88) * scaleBase88DP).toInt()
        phaseStep = 0.05f * scaleBase88DP
        scrollSpeed = scaleBase88DP.coerceAtLeast(1f)
        requestLayout()
    }
}
