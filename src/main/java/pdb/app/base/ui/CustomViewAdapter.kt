package pdb.app.base.ui

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView

/**
 * A one-row adapter showing a view built elsewhere (a list header, a footer, a status view), for
 * use inside a [androidx.recyclerview.widget.ConcatAdapter]. [onCreateViewHolder] may return the
 * same view on every call: it is taken out of its old parent first.
 */
class CustomViewAdapter(onCreateViewHolder: () -> View) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

  private val viewProvider = onCreateViewHolder

  override fun getItemCount(): Int = 1

  override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
    val view = viewProvider()
    (view.parent as? ViewGroup)?.removeView(view)
    if (view.layoutParams !is RecyclerView.LayoutParams) {
      // Keeps a height set on the view; the row spans the list width.
      view.layoutParams = RecyclerView.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        view.layoutParams?.height ?: ViewGroup.LayoutParams.WRAP_CONTENT,
      )
    }
    return object : RecyclerView.ViewHolder(view) {}
  }

  override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
    /* the view is bound by whoever built it */
  }
}
