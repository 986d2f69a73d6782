package pdb.app.profilebase.board

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.network.Result
import pdb.app.repo.board.Board
import pdb.app.repo.post.CanMakePostData
import unnamed.BoardApi
import unnamed.TokenStore

/**
 * The board a screen shows ([setBoard]) and its repository [feedRepo]. [subcategoryId] is the id
 * the board's share link is asked for (the board's id once set). [isDetail] marks the detail page.
 */
open class BaseBoardViewModel(val isDetail: Boolean) : ViewModel() {
    val feedRepo = BoardFeedRepo()
    var subcategoryId: String? = null
        private set

    fun setBoard(id: String) {
        subcategoryId = id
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
}
