package unnamed

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 * Scrolls the list so that the item at [position] is at the top (start) of the list. Other
 * layout managers only bring it into view.
 */
fun RecyclerView.scrollToItem(position: Int) {
    stopScroll()
    when (val manager = layoutManager) {
        is LinearLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
        is StaggeredGridLayoutManager -> manager.scrollToPositionWithOffset(position, 0)
        else -> scrollToPosition(position)
    }
}
