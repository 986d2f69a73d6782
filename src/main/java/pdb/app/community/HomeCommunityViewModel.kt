package pdb.app.community

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.common.UserViewModel
import pdb.app.repo.common.VoteType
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
    fun vote(boardId: String, postId: String, commentId: String?, position: Int, voteType: VoteType) =
        sendVote(boardId, postId, position, voteType, VoteType.NONE)

    /** Clears my vote [current] on a post. */
    fun toggleVote(boardId: String, postId: String, commentId: String?, position: Int, current: VoteType) =
        sendVote(boardId, postId, position, VoteType.NONE, current)

    private fun sendVote(boardId: String, postId: String, position: Int, vote: VoteType, rollback: VoteType) {
        voteJob?.cancel()
        voteJob = viewModelScope.launch {
            EventBus.post(LikeVoteEvent(postId, vote, position, postId))
            val failed = runCatching { commentApi.votePost(boardId, postId, vote).error.handleError() }
                .onFailure { AppLog.error(tag, it) }.getOrDefault(true)
            if (failed) EventBus.post(LikeVoteEvent(postId, rollback, position, postId))
        }
    }
}
