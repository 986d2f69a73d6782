package pdb.app.user.moments

import androidx.recyclerview.widget.LinearLayoutManager
import pdb.app.base.ui.BaseAdapter

// Names MomentsAdapter uses on itself.

/** The adapter positions now on screen (empty when the list is not laid out). */
fun BaseAdapter<*>.visibleRange(): IntRange {
    val manager = recyclerView?.layoutManager as? LinearLayoutManager ?: return IntRange.EMPTY
    val first = manager.findFirstVisibleItemPosition()
    val last = manager.findLastVisibleItemPosition()
    if (first < 0 || last < 0) return IntRange.EMPTY
    return first.coerceAtMost(itemCount - 1)..last.coerceAtMost(itemCount - 1)
}

/** Draws the row at [position] again ([redraw]). */
fun BaseAdapter<*>.refreshItem(position: Int, redraw: Boolean = true) {
    if (redraw) notifyItemChanged(position)
}

/** Moments carry no hot label. */
@Suppress("UNUSED_PARAMETER")
fun BaseAdapter<*>.shouldShowHot(position: Int): Boolean = false
