package pdb.app.profilebase.board

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.ListUiState
import pdb.app.network.Result
import pdb.app.profilebase.post.BasePostCommentViewModel
import pdb.app.repo.community.FeedData
import unnamed.AdLoadState
import unnamed.hasError
import pdb.app.repo.board.Board
import pdb.app.repo.post.CanMakePostData
import unnamed.BoardApi
import unnamed.TokenStore

/**
 * The board a screen shows ([setBoard]) and its repository [feedRepo]; its posts a page at a time
 * ([loadPosts]) with the post actions of [BasePostCommentViewModel]. [subcategoryId] is the id the
 * board's share link is asked for (the board's id once set). [isDetail] marks the detail page.
 */
open class BaseBoardViewModel(val isDetail: Boolean) : BasePostCommentViewModel() {
    val feedRepo = BoardFeedRepo()
    var subcategoryId: String? = null
        private set
    private var postsCursor: String? = null

    fun setBoard(id: String) {
        subcategoryId = id
    }

    /** The board's posts, newest first: the first page with [refresh], else the next one. */
    suspend fun loadPosts(refresh: Boolean): ListUiState<FeedData> {
        val id = subcategoryId ?: return ListUiState(emptyList(), AdLoadState.EMPTY, refresh)
        if (refresh) postsCursor = null
        val r = feedRepo.posts(id, postsCursor)
        if (r.error.hasError()) throw IllegalStateException(r.error.message)
        postsCursor = r.data.cursor.nextCursor
        return ListUiState(r.data.results, if (r.data.cursor.isNoMore) AdLoadState.NO_MORE else AdLoadState.SUCCESS, refresh)
    }
}

/** The loaded board ([boardFlow], null until loaded) and its calls to the server. */
class BoardFeedRepo {
    private val board = MutableStateFlow<Board?>(null)
    private val api: BoardApi get() = TokenStore.retrofit().create(BoardApi::class.java)

    fun boardFlow(): StateFlow<Board?> = board

    suspend fun refreshBoard(id: String) {
        val result = api.getBoard(id)
        if (result.error.code.isEmpty()) result.data?.let { board.value = it }
    }

    fun updateBoard(changed: Board) {
        board.value = changed
    }

    suspend fun canMakePost(id: String): Result<CanMakePostData> = api.canMakePost(id)

    /** A page of the board's posts, newest first, after [cursor] (null: the first). */
    suspend fun posts(id: String, cursor: String?) = api.boardPosts(id, "new", null, cursor)
}
