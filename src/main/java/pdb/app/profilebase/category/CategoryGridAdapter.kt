/*
 * The grid's list is the base adapter's items, filtered on each read while DropdownSettings says
 * collapsed. Headers and cells share one TextView holder; the view type only decides centering,
 * and binding picks the text by the item's class. Tapping a category cell opens its category page;
 * header taps do nothing.
 */
package pdb.app.profilebase.category

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.repo.category.BasicCategoryInfo
import unnamed.CategoryHeaderItem
import unnamed.DimenUtils
import unnamed.DropdownSettings

/**
 * The discovery tab's category grid: [CategoryHeaderItem] titles over [BasicCategoryInfo] cells. Collapsed
 * ([DropdownSettings]), each group shows its first [COLLAPSED_COUNT] categories.
 */
class CategoryGridAdapter : BaseAdapter<Any>() {

    override val items: List<Any>
        get() {
            if (DropdownSettings.isExpanded()) return super.items
            var inGroup = 0
            // Counts cells since the last header: a header with 8 cells keeps cells 1 to 6 and
            // drops 7 and 8, and the next header resets the count to 0.
            return super.items.filter {
                if (it is CategoryHeaderItem) { inGroup = 0; true } else ++inGroup <= COLLAPSED_COUNT
            }
        }

    /**
     * Type 1 is a header, 0 a category cell; onCreateViewHolder centers only cells.
     */
    override fun getItemViewType(position: Int): Int = if (getItem(position) is CategoryHeaderItem) 1 else 0

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<Any> {
        val view = TextView(parent.context).apply {
            // Full width (-1, MATCH_PARENT), height fitting the text (-2, WRAP_CONTENT).
            layoutParams = RecyclerView.LayoutParams(-1, -2)
            setPadding(DimenUtils.dp(8), DimenUtils.dp(10), DimenUtils.dp(8), DimenUtils.dp(10))
            if (viewType == 0) gravity = Gravity.CENTER
        }
        return Holder(view, this)
    }

    class Holder(private val view: TextView, private val adapter: CategoryGridAdapter) : BaseViewHolder<Any>(view, adapter) {
        init {
            bindClickListener(view)
        }

        override fun onItemClick(v: View, position: Int) {
            (adapter.getItem(position) as? BasicCategoryInfo)?.let { Router.toCategory(it.id) }
        }

        override fun onBindPayloads(data: Any, position: Int, payloads: MutableList<Any>?) {
            // Any other item type gets no text.
            view.text = when (data) {
                is CategoryHeaderItem -> data.title
                is BasicCategoryInfo -> data.name
                else -> null
            }
        }
    }

    companion object {
        const val COLLAPSED_COUNT = 6
    }
}
