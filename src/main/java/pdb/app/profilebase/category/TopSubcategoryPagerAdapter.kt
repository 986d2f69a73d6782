package pdb.app.profilebase.category

import android.view.ViewGroup
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pdb.app.base.ui.ListUiState
import unnamed.AdLoadState
import unnamed.SubcategoryRow

/**
 * Pages of the category's top subcategories, three to a page ([PagerView]); the pages come from
 * the flow given to [bindPaging] (the first page of rows replaces them) or from [submit].
 */
class TopSubcategoryPagerAdapter : RecyclerView.Adapter<TopSubcategoryPagerAdapter.Holder>() {
    private val rows = ArrayList<SubcategoryRow>()
    private var load: (() -> Unit)? = null

    class Holder(val view: PagerView) : RecyclerView.ViewHolder(view)

    override fun getItemCount(): Int = rows.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): Holder {
        val view = PagerView(parent.context)
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        return Holder(view)
    }

    override fun onBindViewHolder(holder: Holder, position: Int) {
        holder.view.index = position
        holder.view.bind(rows[position], Glide.with(holder.view))
    }

    fun submit(list: List<SubcategoryRow>) {
        rows.clear()
        rows.addAll(list)
        notifyDataSetChanged()
    }

    /** Loads the pages again. */
    fun reload() {
        load?.invoke()
    }

    /** Loads the pages from [flow] once, and again on [reload]; [onLoadResult] gets the page count and state. */
    fun bindPaging(
        lifecycle: Lifecycle,
        pageSize: Int = 20,
        enableLoadMore: Boolean = true,
        showEmptyView: Boolean = true,
        showErrorView: Boolean = true,
        onLoadResult: (Int, AdLoadState) -> Unit,
        flow: (Int) -> Flow<ListUiState<SubcategoryRow>>,
    ): TopSubcategoryPagerAdapter {
        var job: Job? = null
        load = {
            job?.cancel()
            job = lifecycle.coroutineScope.launch {
                flow(0).collect { s ->
                    s.items?.let { if (s.isRefresh) submit(it) else submit(rows + it) }
                    if (s.status != AdLoadState.LOADING) onLoadResult(rows.size, s.status)
                }
            }
        }
        reload()
        return this
    }
}
