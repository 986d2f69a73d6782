package pdb.app.base.ui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.LayoutRes
import androidx.recyclerview.widget.RecyclerView

/** One row of the layout [layoutRes] (a list header), shown while visible; [onBindViewHolder] runs on its view. */
class StaticLayoutAdapter(
    @LayoutRes private val layoutRes: Int,
    private val onBindViewHolder: Row.() -> Unit = {},
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var visible = true

    fun setVisible(show: Boolean) {
        if (show == visible) return
        visible = show
        if (show) notifyItemInserted(0) else notifyItemRemoved(0)
    }

    /** The row's view, whose children [onBindViewHolder] looks up. */
    class Row(val view: View) {
        fun <T : View> findViewById(id: Int): T = checkNotNull(view.findViewById(id))
    }

    override fun getItemCount(): Int = if (visible) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        object : RecyclerView.ViewHolder(LayoutInflater.from(parent.context).inflate(layoutRes, parent, false)) {}

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        Row(holder.itemView).onBindViewHolder()
    }
}
