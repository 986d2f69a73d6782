package pdb.app.community

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.common.UserViewModel
import pdb.app.base.ui.popup.ListPopup
import pdb.app.common.report.ReportRulesPickerSheet
import pdb.app.profilebase.R
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.board.Board
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.FeedItem
import pdb.app.repo.user.UserItem
import pdb.app.wording.R as WordingR
import unnamed.FollowRepository
import unnamed.ImageSource
import unnamed.LocalPrefs
import unnamed.RefreshEvent
import unnamed.ShareLinks
import unnamed.AppLog
import unnamed.BadgeManager
import unnamed.BoardListItem
import unnamed.CommentApi
import unnamed.CommunityFeedViewModel
import unnamed.EventBus
import unnamed.LikeVoteEvent
import unnamed.ListState
import unnamed.TokenStore
import unnamed.handleError

/**
 * The community tab's model: the home feed and the followed boards ([CommunityFeedViewModel]),
 * post votes, and the signed-in user's unread counts for the inbox and chat badges.
 */
class HomeCommunityViewModel : UserViewModel() {
    private val feeds = CommunityFeedViewModel()
    private val commentApi by lazy { TokenStore.retrofit().create(CommentApi::class.java) }
    private var voteJob: Job? = null
    private val follows by lazy { FollowRepository() }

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
        sendVote(boardId, postId, position, voteType, VoteType.NONE)

    /** Clears my vote [current] on a post. */
    fun toggleVote(boardId: String?, postId: String, commentId: String?, position: Int, current: VoteType) =
        sendVote(boardId, postId, position, VoteType.NONE, current)

    private fun sendVote(boardId: String?, postId: String, position: Int, vote: VoteType, rollback: VoteType) {
        voteJob?.cancel()
        voteJob = viewModelScope.launch {
            EventBus.post(LikeVoteEvent(postId, vote, position, postId))
            val failed = runCatching { commentApi.votePost(boardId.orEmpty(), postId, vote).error.handleError() }
                .onFailure { AppLog.error(tag, it) }.getOrDefault(true)
            if (failed) EventBus.post(LikeVoteEvent(postId, rollback, position, postId))
        }
    }

    /** The post's menu at [anchor]: share and report. */
    fun showMoreAction(
        fm: FragmentManager, item: FeedItem, anchor: View, position: Int, board: Board?, fromProfile: Boolean,
    ) {
        val context = anchor.context
        ListPopup(context).setItems(
            listOf(
                ListPopup.ListPopupItem(R.id.common_share, context.getString(WordingR.string.common_share)),
                ListPopup.ListPopupItem(R.id.common_report, context.getString(WordingR.string.common_report)),
            )
        ) { view ->
            when (view.id) {
                R.id.common_share -> ShareToSheet.show(fm, item.title() ?: item.content().orEmpty(), ShareLinks.postLink(item.id(), board?.id))
                R.id.common_report -> ReportRulesPickerSheet.show(fm, ImageSource.POST, item.id())
            }
        }.showAt(anchor)
    }

    /** Follows [author] when not followed, else unfollows. */
    fun dealUserFollowState(myUid: String, author: UserItem, position: Int) {
        viewModelScope.launch { follows.toggleFollow(myUid, author, position) }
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
