package pdb.app.blur.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import androidx.annotation.ColorInt
import kotlin.math.max
import kotlin.math.roundToInt
import pdb.app.blur.VisualEffect

/**
 * A view that shows what is drawn behind it in its parent, processed by a [VisualEffect] (a blur):
 * before each frame it draws the parent, without itself, into a bitmap downsampled by the sample
 * size, runs the effect on it, and draws the result scaled back up under [overlayColor].
 */
class BackdropVisualEffectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : View(context, attrs, defStyleAttr) {

    private var sampleSize = 4f
    private var effect: VisualEffect? = null
    private var backdrop: Bitmap? = null
    private var capturedChecksum = 0
    private var pixels = IntArray(0)
    private val paint = Paint(Paint.FILTER_BITMAP_FLAG)
    private val srcRect = Rect()
    private val dstRect = Rect()

    /** Drawn over the processed backdrop, a light veil by default. */
    @ColorInt
    var overlayColor: Int = Color.argb(48, 255, 255, 255)
        set(value) {
            field = value
            invalidate()
        }

    private val preDrawListener = ViewTreeObserver.OnPreDrawListener {
        if (isShown) captureBackdrop()
        true
    }

    /** How many pixels of the backdrop make one pixel of the blurred copy; at least 1. */
    fun setSampleSize(size: Float) {
        sampleSize = max(1f, size)
        invalidate()
    }

    /** The effect run on the captured backdrop; null shows it unprocessed. */
    fun setVisualEffect(effect: VisualEffect?) {
        this.effect = effect
        invalidate()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        viewTreeObserver.addOnPreDrawListener(preDrawListener)
    }

    override fun onDetachedFromWindow() {
        viewTreeObserver.removeOnPreDrawListener(preDrawListener)
        backdrop?.recycle()
        backdrop = null
        super.onDetachedFromWindow()
    }

    private fun captureBackdrop() {
        val parent = parent as? ViewGroup ?: return
        if (width == 0 || height == 0) return
        val w = max(1, (width / sampleSize).roundToInt())
        val h = max(1, (height / sampleSize).roundToInt())
        var bitmap = backdrop
        if (bitmap == null || bitmap.width != w || bitmap.height != h) {
            bitmap?.recycle()
            bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        }
        bitmap.eraseColor(Color.TRANSPARENT)
        val canvas = Canvas(bitmap)
        canvas.scale(w.toFloat() / width, h.toFloat() / height)
        canvas.translate(-left.toFloat() - translationX, -top.toFloat() - translationY)
        capturing = true
        try {
            parent.draw(canvas)
        } finally {
            capturing = false
        }
        // The backdrop is redrawn only when what lies behind changed, so a still screen does not
        // keep scheduling frames.
        if (pixels.size != w * h) pixels = IntArray(w * h)
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h)
        val checksum = pixels.contentHashCode()
        val changed = checksum != capturedChecksum || backdrop == null
        capturedChecksum = checksum
        backdrop = effect?.process(bitmap) ?: bitmap
        if (changed) invalidate()
    }

    override fun draw(canvas: Canvas) {
        // While a parent is drawn into a backdrop, every backdrop view leaves itself out, so no
        // blur is captured into another (a feedback that grows each frame).
        if (capturing) return
        super.draw(canvas)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val bitmap = backdrop
        if (bitmap != null && !bitmap.isRecycled) {
            srcRect.set(0, 0, bitmap.width, bitmap.height)
            dstRect.set(0, 0, width, height)
            canvas.drawBitmap(bitmap, srcRect, dstRect, paint)
        }
        canvas.drawColor(overlayColor)
    }

    private companion object {
        /** True while some backdrop view draws its parent into its backdrop (main thread only). */
        var capturing = false
    }
}
