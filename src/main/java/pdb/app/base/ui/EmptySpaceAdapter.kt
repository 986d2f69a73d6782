package pdb.app.base.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * [count] blank rows of [itemHeight] pixels, used after a list's content (inside a
 * [androidx.recyclerview.widget.ConcatAdapter]) so the last items can scroll clear of overlays.
 */
class EmptySpaceAdapter(
  private val count: Int = 1,
  private val itemHeight: Int,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  override fun getItemCount(): Int = count

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val space = View(parent.context).apply {
      layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, itemHeight)
    }
    return object : RecyclerView.ViewHolder(space) {}
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // The height is fixed at creation; nothing depends on the position.
  }
}
