package pdb.app.community

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.repo.board.Board
import pdb.app.repo.common.VoteType
import pdb.app.profilebase.post.BasePostCommentViewModel
import pdb.app.repo.community.FeedItem
import unnamed.CommentItem
import unnamed.LocalPrefs
import unnamed.RefreshEvent
import unnamed.AppLog
import unnamed.BadgeManager
import unnamed.BoardListItem
import unnamed.CommunityFeedViewModel
import unnamed.ListState

/**
 * The community tab's model: the home feed and the followed boards ([CommunityFeedViewModel]),
 * post votes and the post menu ([BasePostCommentViewModel]), and the signed-in user's unread counts for the inbox and chat badges.
 */
class HomeCommunityViewModel : BasePostCommentViewModel() {
    private val feeds = CommunityFeedViewModel()

    val feedsFlow: StateFlow<ListState<Any>> = feeds.homeStateFlow
    val boardsFlow: StateFlow<List<BoardListItem>> = feeds.followedBoardsStateFlow

    fun inboxBadgeHelper(): BadgeManager = UserContext.current().badgeManager()

    /** Ads for the feed while [lifecycle] lives, and the post last awarded from the feed on top. */
    fun loadData(context: Context, lifecycle: Lifecycle) {
        feeds.setupAds(context, lifecycle)
        viewModelScope.launch { runCatching { feeds.loadAwardPost() }.onFailure { AppLog.error(tag, it) } }
    }

    fun feedsPager() = feeds.loadHomeFeeds()

    fun boardsPager(userId: String) = feeds.loadFollowedBoards(userId)

    /** Both lists start again from their first page. */
    fun refreshAll() = feeds.resetHomeFeeds()

    /** Votes [voteType] on a post: shown at once, put back when the server fails. */
    fun vote(boardId: String?, postId: String, commentId: String?, position: Int, voteType: VoteType) =
        likeOP(boardId.orEmpty(), postId, commentId, position, voteType)

    /** Clears my vote [current] on a post. */
    @JvmName("toggleFeedVote")
    fun toggleVote(boardId: String?, postId: String, commentId: String?, position: Int, current: VoteType) =
        toggleVote(boardId.orEmpty(), postId, commentId, position, current)

    /** The post's menu at [anchor] (share, report, save, block; edit and delete for my own). */
    fun showMoreAction(
        fm: FragmentManager, item: FeedItem, anchor: View, position: Int, board: Board?, fromProfile: Boolean,
    ) {
        moreAction(fm, item as? CommentItem ?: return, anchor, position, board = board)
    }

    /** The feed loads again from its first page. */
    fun handleEvent(event: RefreshEvent) {
        refreshAll()
        viewModelScope.launch { feedsPager().collect {} }
    }

    /**
     * Calls [onGuide] once, while [owner] lives, for a user who has not been shown the new-post
     * guide yet; it counts as shown from then on.
     */
    fun observeState(owner: LifecycleOwner, onGuide: () -> Unit) {
        val prefs = LocalPrefs.instance()
        if (prefs.getBoolean(GUIDE_SHOWN, false)) return
        owner.lifecycleScope.launch {
            owner.lifecycle.withStarted { }
            prefs.putBoolean(GUIDE_SHOWN, true)
            onGuide()
        }
    }

    private companion object {
        const val GUIDE_SHOWN = "new_post_guide_shown"
    }
}
