package pdb.app.user.profile.community

import android.content.Context
import android.view.View
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStarted
import kotlinx.coroutines.Job
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.base.ui.ListUiState
import pdb.app.network.bean.NoDataResult
import pdb.app.profilebase.ProfileShareState
import pdb.app.profilebase.post.BasePostCommentViewModel
import pdb.app.repo.ai.AIFriendAPIModel
import pdb.app.repo.board.Board
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.FeedData
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.BoardApi
import unnamed.BoardItem
import unnamed.CommentItem
import unnamed.TokenStore
import unnamed.hasError
import unnamed.launch

/** A board opened for a profile (the board's posts are [BoardApi.boardPosts]). */
interface ProfileCommunityApi {
    @POST("api/v2/profiles/{id}/board")
    suspend fun createBoard(@Path("id") profileId: String): NoDataResult
}

/**
 * The community tab of a PDB profile: the posts of the profile's board ([setBoard]) in the sort of
 * [applyFilter], paged by [loadMore]; [createBoard] opens a board for a profile without one.
 */
class ProfileCommunityViewModel : BasePostCommentViewModel() {
    private val api by lazy { TokenStore.retrofit().create(ProfileCommunityApi::class.java) }
    private val boardApi by lazy { TokenStore.retrofit().create(BoardApi::class.java) }

    private val mutableFeeds = MutableStateFlow(ListUiState<FeedData>())
    val feedsState: StateFlow<ListUiState<FeedData>> = mutableFeeds

    private val mutableLoading = MutableStateFlow(false)
    val loadingState: StateFlow<Boolean> = mutableLoading

    private var shareState: ProfileShareState? = null
    private var boardId: String? = null
    private var sort = "new"
    private var range: String? = null
    private var cursor: String? = null
    private var noMore = false
    private var pageJob: Job? = null

    fun bindShareState(state: ProfileShareState) {
        shareState = state
    }

    /** Loads the first page once [lifecycle] has started, unless the posts are already there. */
    fun attach(context: Context, lifecycle: Lifecycle) {
        lifecycle.coroutineScope.launch {
            lifecycle.withStarted { }
            if (mutableFeeds.value.items == null) loadMore()
        }
    }

    /** The board whose posts are shown; a different one is loaded from its first page. */
    fun setBoard(id: String?) {
        if (id == boardId) return
        boardId = id
        reload()
    }

    fun applyFilter(sort: String, range: String?) {
        this.sort = sort
        this.range = range
        reload()
    }

    private fun reload() {
        pageJob?.cancel()
        pageJob = null
        cursor = null
        noMore = false
        mutableFeeds.value = ListUiState()
        loadMore()
    }

    /** Loads the next page of the board's posts. */
    fun loadMore() {
        val board = boardId ?: return
        if (noMore || pageJob?.isActive == true) return
        val refresh = cursor == null
        val before = if (refresh) emptyList() else mutableFeeds.value.items.orEmpty()
        pageJob = launch {
            val result = runCatching { boardApi.boardPosts(board, sort, range, cursor) }
                .onFailure { AppLog.error(TAG, it) }.getOrNull()
            ensureActive()
            if (result == null || result.error.hasError()) {
                mutableFeeds.value = ListUiState(before, AdLoadState.ERROR, refresh, hasContent = before.isNotEmpty())
                return@launch
            }
            val page = result.data
            cursor = page.cursor.nextCursor
            noMore = page.cursor.isNoMore
            val all = before + page.results
            val state = when {
                all.isEmpty() -> AdLoadState.EMPTY
                noMore -> AdLoadState.NO_MORE
                else -> AdLoadState.SUCCESS
            }
            mutableFeeds.value = ListUiState(all, state, refresh, nextCursor = cursor)
        }
    }

    /** Opens a board for the profile [profileId], then shows it. */
    fun createBoard(profileId: String) {
        if (mutableLoading.value) return
        mutableLoading.value = true
        launch {
            try {
                val r = api.createBoard(profileId)
                if (!r.error.hasError()) {
                    val page = TokenStore.retrofit().create(pdb.app.user.profile.ProfileDetailApi::class.java).profile(profileId)
                    page.data?.board?.let { shareState?.updateBoard(it) }
                }
            } catch (t: Throwable) {
                AppLog.error(TAG, t)
            } finally {
                mutableLoading.value = false
            }
        }
    }

    /** Votes [voteType] on the post (or reply) of a board. */
    @JvmName("voteOn")
    fun toggleVote(boardId: String?, postId: String, replyId: String?, position: Int, voteType: VoteType) {
        likeOP(boardId ?: return, postId, replyId, position, voteType)
    }

    /** Takes my vote on the post (or reply) back. */
    fun unVote(boardId: String?, postId: String, replyId: String?, position: Int, voteType: VoteType) {
        toggleVote(boardId ?: return, postId, replyId, position, voteType)
    }

    fun showMoreOperation(
        fragmentManager: FragmentManager,
        comment: CommentItem,
        moreView: View,
        position: Int,
        board: BoardItem? = null,
        aiFriendViewModel: AIFriendAPIModel? = null,
    ) = moreAction(fragmentManager, comment, moreView, position, board = board as? Board, aiFriendAPIModel = aiFriendViewModel)

    companion object {
        private const val TAG = "ProfileCommunity"
    }
}
