package pdb.app.collections

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import com.bumptech.glide.RequestManager
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.SortFilterView
import pdb.app.repo.community.FeedItem
import pdb.app.user.DataState
import unnamed.AdLoadState
import unnamed.AdapterPaging
import unnamed.ImageSource
import unnamed.ItemUpdatedEvent
import unnamed.OnItemChildClickListener
import unnamed.PostFeedViewHolder

// The collection page's names for members of the list kit and of its rows, as its files call them.

internal fun BaseAdapter<*>.getContext(): Context = context

internal fun BaseAdapter<*>.getLayoutInflater(): LayoutInflater = layoutInflater

/** The image loader the rows bind with. */
internal fun BaseAdapter<*>.getItemStyle(): RequestManager = requestManager

internal fun BaseAdapter<*>.getIndices(): IntRange = items.indices

/** The list's paging, which a view model reloads. */
internal fun BaseAdapter<*>.loader(): AdapterPaging? = AdapterPaging.of(this)

internal fun BaseAdapter<*>.setItemChildClickListener(listener: OnItemChildClickListener) =
    setOnItemChildClickListener { adapter, view, position -> listener.onItemChildClick(adapter, view, position) }

internal fun BaseViewHolder<*>.getItemContext(): Context = itemContext

internal fun BaseViewHolder<*>.getClickListener(): View.OnClickListener = clickListener

internal fun ImageSource.getText(): String = text

internal fun SortOption.id(): Int = id

internal fun <T> DataState<T>.data(): T? = data

internal fun <T> DataState<T>.state(): AdLoadState = state

/** Shows the bar's options once. */
internal fun SortFilterView.initSortFilterState(sortOptions: List<SortOption>) {
    setOptions(sortOptions)
    setTag(R.id.sortFilterView, true)
}

internal fun SortFilterView.isInitialized(): Boolean = getTag(R.id.sortFilterView) == true

/** Whether the post at [position] shows its whole text. */
internal fun CollectionItemAdapter.isExpanded(position: Int): Boolean =
    getItemOrNull(position)?.let { listState.isExpanded(it.id) } == true

internal fun CollectionItemAdapter.markExpanded(position: Int, notify: Boolean) {
    getItemOrNull(position)?.let { listState.setExpanded(it.id, true) }
    if (notify) notifyItemChanged(position)
}

/** Rebinds the rows whose target is the updated item. */
internal fun CollectionItemAdapter.updateItem(event: ItemUpdatedEvent) {
    getIndices().forEach { i ->
        val target = getItemOrNull(i)?.target()
        if ((target as? FeedItem)?.id() == event.itemId) notifyItemChanged(i)
    }
}

/** A tap on a saved post: its board, its author, else the post itself. */
internal fun PostFeedViewHolder.onItemClick(view: View, position: Int, post: FeedItem) {
    when (view.id) {
        pdb.app.profilebase.R.id.ivBoardCover, pdb.app.profilebase.R.id.layoutQuoteBoard ->
            post.boardId()?.let { Router.toBoard(it) }
        pdb.app.profilebase.R.id.tvUsername -> post.author()?.let { Router.toUser(it.id) }
        else -> Router.toPost(post.postId(), post.boardId())
    }
}

internal fun pdb.app.common.BaseUserNoStateFragment<*>.glide(): RequestManager = glide

internal fun pdb.app.base.ui.BaseFragment<*>.showLoadingMessage(text: String) = showBlockAlert(text)
