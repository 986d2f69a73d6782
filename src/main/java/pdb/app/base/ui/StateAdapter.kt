package pdb.app.base.ui

import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.R
import unnamed.AdLoadState
import unnamed.getColorCompat

/**
 * A one-row adapter placed after a list's content that shows the list's end state: the
 * [emptyLayoutId] layout when the list loaded empty, and a "tap to retry" row calling
 * [onReloadClick] when loading failed. It holds no row in any other state. Both rows are
 * [emptyLayoutHeight] pixels tall.
 */
class StateAdapter(
  private val emptyLayoutHeight: Int,
  @LayoutRes private val emptyLayoutId: Int,
  private val onReloadClick: () -> Unit,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  /**
   * The last state passed to [updateState].
   */
  var state: AdLoadState = AdLoadState.NONE
    private set

  /**
   * Shows the row for [newState]: the empty layout for EMPTY, the retry row for ERROR, nothing
   * otherwise.
   */
  fun updateState(newState: AdLoadState) {
    val hadRow = itemCount > 0
    val oldType = if (hadRow) getItemViewType(0) else -1
    state = newState
    val hasRow = itemCount > 0
    when {
      hadRow && !hasRow -> notifyItemRemoved(0)
      !hadRow && hasRow -> notifyItemInserted(0)
      hadRow && hasRow && oldType != getItemViewType(0) -> notifyItemChanged(0)
    }
  }

  override fun getItemCount(): Int = if (state == AdLoadState.EMPTY || state == AdLoadState.ERROR) 1 else 0

  override fun getItemViewType(position: Int): Int = if (state == AdLoadState.ERROR) TYPE_ERROR else TYPE_EMPTY

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = if (viewType == TYPE_ERROR) {
      TextView(parent.context).apply {
        gravity = Gravity.CENTER
        textSize = 14f
        setTextColor(parent.context.getColorCompat(R.color.gray_03))
        setText(pdb.app.wording.R.string.common_tap_to_retry)
        setOnClickListener { onReloadClick() }
      }
    } else {
      LayoutInflater.from(parent.context).inflate(emptyLayoutId, parent, false)
    }
    view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, emptyLayoutHeight)
    return object : RecyclerView.ViewHolder(view) {}
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    // Both rows are static; the retry click is set at creation.
    holder.itemView.visibility = View.VISIBLE
  }

  private companion object {
    const val TYPE_EMPTY = 0
    const val TYPE_ERROR = 1
  }
}
