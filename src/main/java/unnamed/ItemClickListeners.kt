package unnamed

import android.view.View
import pdb.app.base.ui.BaseAdapter

/**
 * Called when an item view of a [BaseAdapter] list is clicked, with the item's position in that
 * adapter.
 */
fun interface OnItemClickListener {
    fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int)
}

/**
 * Called when a child view inside an item of a [BaseAdapter] list (a button, an avatar...) is
 * clicked; [view] is the child and its id tells which one.
 */
fun interface OnItemChildClickListener {
    fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int)
}

/** Same as [OnItemClickListener]. */
typealias OnItemViewClickListener = OnItemClickListener
