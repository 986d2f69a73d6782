package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.FrameLayout
import kotlin.math.abs

/**
 * The root of a page inside a horizontal pager that keeps the pager from stealing the page's
 * vertical gestures. A gesture that starts below [setDiscardY] and, with [setVerticalGesture]
 * on, moves more vertically than horizontally is kept from the pager; a horizontal one, or any
 * gesture starting above that line (the header), is left to the pager.
 */
class PagerGestureImproveView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : FrameLayout(context, attributeSet, style) {

    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private var verticalGesture = false
    private var discardY = 0f
    private var downX = 0f
    private var downY = 0f
    private var tracking = false

    /** Whether vertical gestures are kept from the pager. */
    fun setVerticalGesture(enable: Boolean) {
        verticalGesture = enable
    }

    /** Gestures starting above [y] (in this view's pixels) are left to the pager. */
    fun setDiscardY(y: Float) {
        discardY = y
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                tracking = verticalGesture && ev.y >= discardY
                if (tracking) parent?.requestDisallowInterceptTouchEvent(true)
            }
            MotionEvent.ACTION_MOVE -> if (tracking) {
                val dx = abs(ev.x - downX)
                val dy = abs(ev.y - downY)
                if (dx > touchSlop || dy > touchSlop) {
                    // Settled: a mostly horizontal move goes back to the pager.
                    parent?.requestDisallowInterceptTouchEvent(dy >= dx)
                    tracking = false
                }
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> tracking = false
        }
        return super.onInterceptTouchEvent(ev)
    }
}
