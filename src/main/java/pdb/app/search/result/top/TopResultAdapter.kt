/*
 * Shows the search's rows in one RecyclerView list and picks each row's holder from the item's
 * class. withLoadStatus wraps this adapter in a ConcatAdapter with a status footer and keeps that
 * footer in statusView, so setLoadingNext has an effect only after withLoadStatus has run. Each
 * time the data changes, an observer attaches the end-of-list scroll listener again and sets the
 * footer to empty or success.
 */
package pdb.app.search.result.top

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.wigets.LoadStatusView
import pdb.app.profilebase.ProfileCPViewHolder
import pdb.app.profilebase.ProfileListViewHolder
import pdb.app.profilebase.databinding.ItemProfileListsBinding
import pdb.app.profilebase.profile.ProfileCardView
import pdb.app.repo.profile.ProfileItem
import pdb.app.search.R
import unnamed.AdLoadState
import unnamed.ListItem
import unnamed.OnItemClickListener
import unnamed.RecommendItem

/**
 * The search's mixed rows: suggested keywords ([RecommendItem]), profiles ([ProfileItem]) and
 * profile lists ([unnamed.ProfileListItem]). [useDayNight] rows follow the day/night theme.
 */
class TopResultAdapter(private val useDayNight: Boolean = false) : BaseAdapter<ListItem>() {

    /**
     * This stays null until withLoadStatus runs, and setLoadingNext does nothing while it is null.
     */
    private var statusView: LoadStatusView? = null

    /**
     * Null entries are dropped before the items are set, so [a, null, b] shows two rows.
     */
    @Suppress("UNCHECKED_CAST")
    fun submitItems(list: List<*>) = setItems(list.filterNotNull())

    /** Shows the loading row below the items while the next page loads. */
    fun setLoadingNext(loading: Boolean) {
        // Turning loading off always shows SUCCESS, whatever the footer showed before.
        statusView?.setState(if (loading) AdLoadState.LOADING else AdLoadState.SUCCESS)
    }

    /**
     * This adapter followed by [loadStatusView]; scrolling to the end asks [requestRefresh] for more
     * while [lifecycle] is alive. The show* flags switch the empty, error and no-more rows.
     */
    fun withLoadStatus(
        lifecycle: Lifecycle,
        showEmpty: Boolean = true,
        showError: Boolean = true,
        showNoMore: Boolean = true,
        loadStatusView: LoadStatusView,
        requestRefresh: () -> Unit,
    ): ConcatAdapter {
        statusView = loadStatusView
        // The footer is one extra row that shows loadStatusView after all of this adapter's rows.
        val concat = ConcatAdapter(this, CustomViewAdapter { loadStatusView })
        val listener = object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Only a downward scroll that reaches the bottom while the lifecycle is at least
                // STARTED asks for more. Each such scroll event calls requestRefresh again.
                if (dy > 0 && !recyclerView.canScrollVertically(1) && lifecycle.currentState.isAtLeast(Lifecycle.State.STARTED)) {
                    requestRefresh()
                }
            }
        }
        registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
            override fun onChanged() {
                // The listener is removed before it is added, so it stays attached only once
                // across many data changes. With no recyclerView, it is not attached at all.
                recyclerView?.removeOnScrollListener(listener)
                recyclerView?.addOnScrollListener(listener)
                // Only full onChanged notifications update the footer. With no items and showEmpty
                // false, the footer shows NONE instead of EMPTY.
                val state = if (items.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS
                loadStatusView.setState(
                    when {
                        state == AdLoadState.EMPTY && !showEmpty -> AdLoadState.NONE
                        else -> state
                    }
                )
            }
        })
        // The ConcatAdapter is kept in the base's concatAdapter field as well as returned.
        concatAdapter = concat
        return concat
    }

    /**
     * Any item that is neither a RecommendItem nor a ProfileItem is typed as a profile-list row.
     */
    override fun getItemViewType(position: Int): Int = when (getItem(position)) {
        is RecommendItem -> TYPE_KEYWORD
        is ProfileItem -> TYPE_PROFILE
        else -> TYPE_PROFILE_LIST
    }

    /**
     * Every holder gets this adapter. Profile cards are built in code as a ProfileCardView, while
     * the other rows are inflated without being attached to the parent.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> = when (viewType) {
        TYPE_KEYWORD -> KeywordHolder(layoutInflater.inflate(R.layout.item_search_recommend_keyword, parent, false), this)
        TYPE_PROFILE -> ProfileCPViewHolder(ProfileCardView(parent.context), this)
        else -> ProfileListViewHolder(ItemProfileListsBinding.inflate(layoutInflater, parent, false), this)
    }

    /**
     * Shows one keyword row, and bindClickListener sends taps anywhere on the row through the
     * adapter.
     */
    class KeywordHolder(view: View, adapter: BaseAdapter<*>) : BaseViewHolder<ListItem>(view, adapter) {
        /**
         * The !! fails when the holder is built if the layout has no tvKeyword.
         */
        private val tvKeyword: TextView = view.findViewById<TextView>(R.id.tvKeyword)!!

        init {
            bindClickListener(view)
        }

        override fun onBindPayloads(data: ListItem, position: Int, payloads: MutableList<Any>?) {
            // The cast holds because only RecommendItem rows get TYPE_KEYWORD holders. Payloads
            // are ignored, so any bind sets the whole keyword again.
            tvKeyword.text = (data as RecommendItem).keyword
        }
    }

    companion object {
        /**
         * getItemViewType and onCreateViewHolder must agree on these three view-type values.
         */
        const val TYPE_KEYWORD = 1
        const val TYPE_PROFILE = 2
        const val TYPE_PROFILE_LIST = 3
    }
}
