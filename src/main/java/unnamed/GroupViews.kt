package unnamed

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Outline
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewOutlineProvider
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job

/** Shows this view ([show] true) or hides it (GONE). */
fun View.visible(show: Boolean) {
    visibility = if (show) View.VISIBLE else View.GONE
}

/** Clips this view to a rectangle whose bottom corners are rounded by [radiusPx] pixels. */
fun View.bottomRadius(radiusPx: Float) {
    outlineProvider = object : ViewOutlineProvider() {
        override fun getOutline(view: View, outline: Outline) {
            // The rectangle reaches above the top edge, so only the bottom corners show rounded.
            outline.setRoundRect(0, -radiusPx.toInt(), view.width, view.height, radiusPx)
        }
    }
    clipToOutline = true
    invalidateOutline()
}

/**
 * A foreground that veils its view in [color] while [setLoading] is on, with a small [size]
 * pixel spinner dot in the middle, and draws nothing otherwise.
 */
class ForegroundHighlight(private val size: Int, private val color: Int) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var loading = false

    fun setLoading(loading: Boolean) {
        this.loading = loading
        invalidateSelf()
    }

    fun isLoading(): Boolean = loading

    override fun draw(canvas: Canvas) {
        if (!loading) return
        paint.color = color
        paint.alpha = 60
        canvas.drawRect(bounds, paint)
        paint.alpha = 255
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), size / 6f, paint)
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/** Runs [block] in this fragment's scope once it is resumed (suspended while it is not). */
@Suppress("DEPRECATION")
fun Fragment.launchWhenResumed(block: suspend CoroutineScope.() -> Unit): Job =
    lifecycleScope.launchWhenResumed(block)
