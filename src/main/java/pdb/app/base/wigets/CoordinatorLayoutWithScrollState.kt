package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.RecyclerView

/**
 * A [CoordinatorLayout] that knows whether one of its children is being nested-scrolled
 * ([isScrolling]), from the start of a nested scroll to its stop.
 */
class CoordinatorLayoutWithScrollState @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = androidx.coordinatorlayout.R.attr.coordinatorLayoutStyle,
) : CoordinatorLayout(context, attributeSet, style) {

    private var touchScrolls = 0
    private var coordinateRecyclerView: RecyclerView? = null
    private var flingScrolls = 0

    /** Whether a nested scroll (a drag or its fling) is in progress. */
    val isScrolling: Boolean
        get() = touchScrolls + flingScrolls > 0

    /**
     * Makes [view] the list this layout's scrolling follows (a pager's shown page): nested scrolling
     * is on for it and off for the list named before.
     */
    fun setCoordinateRecyclerView(view: RecyclerView) {
        coordinateRecyclerView?.takeIf { it !== view }?.isNestedScrollingEnabled = false
        view.isNestedScrollingEnabled = true
        coordinateRecyclerView = view
    }

    override fun onNestedScrollAccepted(child: View, target: View, axes: Int, type: Int) {
        super.onNestedScrollAccepted(child, target, axes, type)
        if (type == ViewCompat.TYPE_TOUCH) touchScrolls++ else flingScrolls++
    }

    override fun onStopNestedScroll(target: View, type: Int) {
        super.onStopNestedScroll(target, type)
        if (type == ViewCompat.TYPE_TOUCH) {
            touchScrolls = (touchScrolls - 1).coerceAtLeast(0)
        } else {
            flingScrolls = (flingScrolls - 1).coerceAtLeast(0)
        }
    }
}
