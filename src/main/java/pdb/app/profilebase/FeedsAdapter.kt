package pdb.app.profilebase

import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.repo.community.FeedItem
import pdb.app.repo.user.UserItem
import androidx.core.util.Pools
import pdb.app.base.R as BaseR
import pdb.app.profilebase.databinding.ItemHomeFeedBinding
import pdb.app.profilebase.widgets.ImageCell
import unnamed.CommentCountEvent
import unnamed.FeedConfig
import unnamed.ImageRequest
import unnamed.CommentEvent
import unnamed.ContentBlockedEvent
import unnamed.ContentDeletedEvent
import unnamed.DeleteEvent
import unnamed.EmptyEvent
import unnamed.ExposureTracker
import unnamed.FollowEvent
import unnamed.LikeVoteEvent
import unnamed.ListItem
import unnamed.SavedStateEvent
import unnamed.TitleContentUpdate

/**
 * The post rows of a feed (the community tab, a user's community page): each [FeedItem] in a
 * [FeedViewHolder]. The flags say what the rows show; the feed's events ([onLikeEvent],
 * [onCommentEvent], ...) update the item they name and redraw its row.
 */
@androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
class FeedsAdapter(
    private val showPin: Boolean,
    private val feedMargin: Int,
    private val isFeedPage: Boolean = false,
    private val showMvp: Boolean = false,
    private val needExactLocation: Boolean = false,
    private val showHotLabel: Boolean = false,
    private val showImageMove: Boolean = false,
    private val tracker: ExposureTracker? = null,
    private val backgroundColorRes: Int? = null,
    private val isHomeFeed: Boolean = false,
    private val showBoardTag: Boolean = true,
    private val showBoardName: Boolean = true,
    private val showFollowState: Boolean = false,
) : BaseAdapter<ListItem>() {

    override fun getItemViewType(position: Int): Int =
        if (getItem(position) is FeedItem) V_FEED else V_OTHER

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> =
        if (viewType == V_FEED) {
            FeedViewHolder(ItemHomeFeedBinding.inflate(layoutInflater, parent, false), this).also { holder ->
                if (feedMargin >= 0) (holder.itemView.layoutParams as? ViewGroup.MarginLayoutParams)?.topMargin = feedMargin
            }
        } else {
            PlainRow(View(parent.context).apply { layoutParams = RecyclerView.LayoutParams(-1, 0) }, this)
        }

    /** A row of an item that is no post (an ad slot the ad stand-in leaves empty). */
    private class PlainRow(view: View, adapter: FeedsAdapter) : BaseViewHolder<ListItem>(view, adapter)

    /** Replaces the whole list with [list] (the feed the view model holds). */
    fun submitItems(list: List<*>) = setItems(list.filterNotNull())

    /** Loads the feed again: the next page, or the first after the view model was reset. */
    fun loadFeeds(showLoading: Boolean) {
        if (showLoading) setLoading()
        reset()
    }

    /** The rows leave the screen for good: listeners and items go. */
    fun release() {
        setOnItemClickListener(null)
        setOnItemChildClickListener(null)
        itemLongClickListener = null
        clearItems()
        while (cellPool.acquire() != null) Unit
    }

    /**
     * The row at [position] changed: a text the user expanded stays expanded in later binds, and
     * with [redraw] the row is drawn again now.
     */
    fun refreshItem(position: Int, redraw: Boolean = true) {
        val feed = feedAt(position) ?: return
        boundHolders().firstOrNull { it.bindingAdapterPosition == position }?.let {
            if (it.binding.tvFeedContent.isExpanded()) FeedConfig.richTextConfig().setExpanded(feed.id(), true)
        }
        if (redraw) notifyItemChanged(position, PAYLOAD_REFRESH)
    }

    private fun boundHolders(): List<FeedViewHolder> {
        val list = recyclerView ?: return emptyList()
        return (0 until list.childCount).mapNotNull { list.getChildViewHolder(list.getChildAt(it)) as? FeedViewHolder }
    }

    /** Glide requests of the rows' images, stopped with the list. */
    fun imageLoader(): ImageRequest = requestManager.asDrawable().placeholder(BaseR.drawable.bg_placeholder_circle)

    private val cellPool = Pools.SimplePool<ImageCell>(12)

    /** Image cells the rows' image grids hand to each other. */
    fun imageCellPool(): Pools.SimplePool<ImageCell> = cellPool

    private fun positionOf(id: String?): Int =
        if (id == null) -1 else items.indexOfFirst { (it as? FeedItem)?.id() == id }

    private fun feedAt(position: Int): FeedItem? = getItemOrNull(position) as? FeedItem

    /** Events on a post or its author: votes, comment counts, follows, deleted and blocked content. */
    fun onCommentEvent(event: CommentEvent) {
        when (event) {
            is LikeVoteEvent -> onLikeEvent(event)
            is CommentCountEvent -> {
                val position = positionOf(event.postId())
                feedAt(position)?.updateCommentCount(event.count()) ?: return
                refreshItem(position)
            }
            is FollowEvent -> updateFollow(listOf(event))
            is ContentDeletedEvent -> removeWhere { it.id() == event.contentId }
            is ContentBlockedEvent -> removeWhere { it.authorUserId() == event.userId }
        }
    }

    /** My vote on a post changed: its row shows the new vote and counts. */
    fun onLikeEvent(event: LikeVoteEvent) {
        val position = positionOf(event.targetId())
        val feed = feedAt(position) ?: return
        feed.updateVote(event.vote())
        refreshItem(position)
    }

    /** A post was saved to or removed from my collection. */
    fun onSavedEvent(event: SavedStateEvent) {
        val position = positionOf(event.id)
        val feed = feedAt(position) ?: return
        feed.updateSavedByMe(event.saved)
        refreshItem(position)
    }

    /** A post's text was emptied: its row shows it with no title or text. */
    fun onEmpty(event: EmptyEvent) {
        val position = positionOf(event.id())
        val feed = feedAt(position) ?: return
        feed.updateTitleContent(TitleContentUpdate(feed.boardId(), feed.id(), null, event.content().orEmpty()))
        refreshItem(position)
    }

    /** A post was deleted: its row goes. */
    fun onDelete(event: DeleteEvent) = removeWhere { it.id() == event.id() }

    /**
     * My follow of some users changed ([FollowEvent]s, the users themselves as [UserItem]s, or the
     * ids of users now followed): the rows of their posts show the new state.
     */
    fun updateFollow(changes: List<Any?>) {
        changes.forEach { change ->
            val (userId, state) = when (change) {
                is FollowEvent -> change.userId to change.followState
                is UserItem -> change.id to change.followStatus()
                is String -> change to "following"
                else -> return@forEach
            }
            items.forEachIndexed { index, item ->
                val author = (item as? FeedItem)?.author() ?: return@forEachIndexed
                if (author.id != userId) return@forEachIndexed
                author.updateRelationState(state, null)
                refreshItem(index)
            }
        }
    }

    private fun removeWhere(predicate: (FeedItem) -> Boolean) {
        val position = items.indexOfFirst { it is FeedItem && predicate(it) }
        if (position < 0) return
        setItems(items.filterNot { it is FeedItem && predicate(it) })
    }

    fun showReadMore(): Boolean = isFeedPage

    fun backgroundRes(): Int? = backgroundColorRes

    fun rotateMoreIcon(): Boolean = false

    fun coverCornerRadius(): Int = if (showBoardTag) 4 else 12

    fun showFeedMore(): Boolean = true

    fun isDetail(): Boolean = false

    /** Whether the rows show the board a post was made in; null leaves it to each post. */
    fun showQuoteBoard(): Boolean? = if (showBoardName) null else false

    fun shouldShowVideo(position: Int): Boolean = isFeedPage

    fun showStatIconOnly(): Boolean = false

    fun bottomViewTheme(): Int = 0

    fun topViewTheme(): Int = 0

    fun showPostCommentInput(): Boolean = isHomeFeed

    fun enabledOnFeedbackListener(): Boolean = isHomeFeed

    fun enableRecentComment(): Boolean = showHotLabel

    fun showMoreButton(): Boolean = true

    fun enableTextSelectable(): Boolean = false

    fun isFavArticle(): Boolean = false

    fun showFollowState(): Boolean = showFollowState || isHomeFeed

    fun feedMargin(): Int = feedMargin

    fun showPin(): Boolean = showPin

    /** The prompts a row without comments shows in its comment field. */
    fun highlightWords(): Array<String> = context.resources.getStringArray(R.array.feed_comment_prompts)

    companion object {
        const val V_FEED = 0
        const val V_OTHER = 1

        /** Sent with a redraw that only updates a row's counts and states. */
        const val PAYLOAD_REFRESH = "refresh"
    }

    // ---- members of ProfileCommunityFragment ----
    /**
     * The list with paging that the screen feeds itself ([submitList]): [onApiRequestMore] asks for
     * the next page at the end of the list; each refresh's state goes to [loadStateHandler] while
     * [lifecycle] is not destroyed.
     */
    fun withLoadMore(
        lifecycle: androidx.lifecycle.Lifecycle,
        showLoadMore: Boolean = true,
        showNoMore: Boolean = true,
        loadStateHandler: ((unnamed.LoadStateEvent) -> Unit)? = null,
        onApiRequestMore: () -> Unit,
    ): androidx.recyclerview.widget.ConcatAdapter =
        withLoadState(lifecycle, showNoMoreFooter = showNoMore, requestNext = onApiRequestMore, stateLayoutBinder = loadStateHandler?.let { handler ->
            // release() in the screen's onDestroy empties the list after its views are gone.
            { event -> if (lifecycle.currentState != androidx.lifecycle.Lifecycle.State.DESTROYED) handler(event) }
        })

    /** Puts [list] (a post just written) before the rows. */
    fun addToTop(list: List<ListItem>) = setItems(list + items)

    fun onUserFollowEvent(event: FollowEvent) = onCommentEvent(event)

    fun onContentEvent(event: SavedStateEvent) = onSavedEvent(event)

    fun onPositionEvent(event: LikeVoteEvent) = onLikeEvent(event)

    fun onPostEvent(event: DeleteEvent) = onDelete(event)

    /** Replaces the rows with [list]; null (a load in flight) keeps them. */
    fun submitList(list: List<*>?) {
        if (list != null) submitItems(list)
    }
}
