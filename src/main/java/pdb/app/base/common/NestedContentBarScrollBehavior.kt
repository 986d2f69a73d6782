package pdb.app.base.common

import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import kotlin.math.abs
import unnamed.Interpolators

/**
 * A CoordinatorLayout behaviour for a content bar (a screen's header block) that scrolls away
 * with the content: a vertical nested scroll first moves the bar up until it is collapsed
 * (progress 1), then lets the content scroll; pulling down at the top of the content brings it
 * back (progress 0). The scroll range is the bar's height above its minimum height plus an
 * [setExtraOffset]. With snapping on, a scroll that stops half way finishes to the nearer end.
 */
class NestedContentBarScrollBehavior @JvmOverloads constructor(
    context: Context? = null,
    attrs: AttributeSet? = null,
) : CoordinatorLayout.Behavior<View>(context, attrs) {

    private var child: View? = null
    private var offset = 0f
    private var extraOffset = 0
    private var snapEnabled = true
    private var nestedScrollEnabled = true
    private var horizontalScrollChild: View? = null
    private var snapAnimator: ValueAnimator? = null

    /** Adds [px] to the scroll range (for a block above the bar that scrolls away with it). */
    fun setExtraOffset(px: Int) {
        extraOffset = px.coerceAtLeast(0)
        child?.let { applyOffset(it, offset) }
    }

    fun setSnapEnabled(enabled: Boolean) {
        snapEnabled = enabled
    }

    /** When off, the bar ignores nested scrolls and stays where it is. */
    fun setNestedScrollEnabled(enabled: Boolean) {
        nestedScrollEnabled = enabled
    }

    /** A horizontally scrolling child (a banner) whose own scrolls never move the bar. */
    fun setHorizontalScrollChild(view: View?) {
        horizontalScrollChild = view
    }

    /** Moves the bar to [progress]: 0 fully shown, 1 fully collapsed. */
    fun setScrollProgress(progress: Float) {
        snapAnimator?.cancel()
        val view = child
        if (view == null) {
            pendingProgress = progress.coerceIn(0f, 1f)
            return
        }
        applyOffset(view, -scrollRange(view) * progress.coerceIn(0f, 1f))
    }

    /** 0 when the bar is fully shown, 1 when it is collapsed. */
    fun getScrollProgress(): Float {
        val view = child ?: return pendingProgress ?: 0f
        val range = scrollRange(view)
        return if (range <= 0f) 0f else -offset / range
    }

    private var pendingProgress: Float? = null

    private val offsetListeners = ArrayList<(Float) -> Unit>()

    /** Tells [listener] the progress (0 shown, 1 collapsed) on each move, while [lifecycle] lasts. */
    fun addOnOffsetChangedListener(lifecycle: Lifecycle, listener: (Float) -> Unit) {
        offsetListeners.add(listener)
        lifecycle.addObserver(object : DefaultLifecycleObserver {
            override fun onDestroy(owner: LifecycleOwner) {
                offsetListeners.remove(listener)
            }
        })
    }

    /** The furthest offset of the bar (negative: upwards), 0 before it is laid out. */
    fun maxOffset(): Float = child?.let { -scrollRange(it) } ?: 0f

    private fun scrollRange(view: View): Float =
        ((view.height - view.minimumHeight).coerceAtLeast(0) + extraOffset).toFloat()

    private fun applyOffset(view: View, value: Float) {
        offset = value.coerceIn(-scrollRange(view), 0f)
        view.translationY = offset
        val progress = getScrollProgress()
        offsetListeners.toList().forEach { it(progress) }
    }

    override fun onLayoutChild(parent: CoordinatorLayout, child: View, layoutDirection: Int): Boolean {
        this.child = child
        parent.onLayoutChild(child, layoutDirection)
        val pending = pendingProgress
        if (pending != null) {
            pendingProgress = null
            applyOffset(child, -scrollRange(child) * pending)
        } else {
            applyOffset(child, offset)
        }
        return true
    }

    override fun onStartNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        directTargetChild: View,
        target: View,
        axes: Int,
        type: Int,
    ): Boolean {
        if (!nestedScrollEnabled) return false
        if (target === horizontalScrollChild || directTargetChild === horizontalScrollChild) return false
        val vertical = axes and ViewCompat.SCROLL_AXIS_VERTICAL != 0
        if (vertical) snapAnimator?.cancel()
        return vertical
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int,
    ) {
        // Scrolling up: the bar collapses before the content moves.
        if (dy > 0 && offset > -scrollRange(child)) {
            val before = offset
            applyOffset(child, offset - dy)
            consumed[1] = (before - offset).toInt()
        }
    }

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int,
        consumed: IntArray,
    ) {
        // Pulling down with the content already at its top: the bar comes back.
        if (dyUnconsumed < 0 && offset < 0f) {
            val before = offset
            applyOffset(child, offset - dyUnconsumed)
            consumed[1] += (before - offset).toInt()
        }
    }

    override fun onStopNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: View,
        target: View,
        type: Int,
    ) {
        if (!snapEnabled || type != ViewCompat.TYPE_TOUCH) return
        val range = scrollRange(child)
        if (range <= 0f || offset == 0f || offset == -range) return
        val end = if (abs(offset) < range / 2) 0f else -range
        snapAnimator?.cancel()
        snapAnimator = ValueAnimator.ofFloat(offset, end).apply {
            duration = SNAP_DURATION_MS
            interpolator = Interpolators.defaultInterpolator()
            addUpdateListener { applyOffset(child, it.animatedValue as Float) }
            start()
        }
    }

    companion object {
        private const val SNAP_DURATION_MS = 200L
    }
}
