package pdb.app.profilebase.board

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.common.UserViewModel
import pdb.app.profilebase.post.PostApi
import pdb.app.user.DataState
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.BoardItem
import unnamed.TokenStore
import unnamed.hasError
import unnamed.launch

/**
 * The boards the user can post to, page by page, filtered by a search keyword. A new keyword
 * first sends [AdLoadState.REQUEST_NEXT] (the list starts again), then the boards found.
 */
class PostToBoardListViewModel : UserViewModel() {
    private val api by lazy { TokenStore.retrofit().create(PostApi::class.java) }
    private val listState = MutableStateFlow(DataState<List<BoardItem>>())
    private val boards = ArrayList<BoardItem>()
    private var keyword = ""
    /** The next page's cursor: null before the first page, empty when there is no more. */
    private var cursor: String? = null
    private var job: Job? = null

    fun boardsState(): StateFlow<DataState<List<BoardItem>>> = listState

    fun loadBoards() {
        if (cursor == null && job?.isActive != true) load(0L)
    }

    fun loadMore() {
        if (job?.isActive == true || cursor == "") return
        load(0L)
    }

    /** Searches [kw] (after a pause in typing with [debounce]); true when a new search started. */
    fun search(kw: String?, debounce: Boolean = true): Boolean {
        val next = kw?.trim().orEmpty()
        if (next == keyword && cursor != null) return false
        keyword = next
        job?.cancel()
        cursor = null
        boards.clear()
        listState.value = DataState(AdLoadState.REQUEST_NEXT)
        load(if (debounce) 300L else 0L)
        return true
    }

    private fun load(delayMs: Long) {
        job = launch {
            delay(delayMs)
            val r = runCatching { api.postableBoards(keyword.ifEmpty { null }, cursor) }
                .onFailure { if (it is CancellationException) throw it; AppLog.error(TAG, it) }.getOrNull()
            if (r == null || r.error.hasError()) {
                listState.value = DataState(AdLoadState.ERROR, boards.toList())
                return@launch
            }
            boards.addAll(r.data.result.orEmpty())
            cursor = r.data.cursor.nextCursor.orEmpty()
            listState.value = DataState(if (boards.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS, boards.toList())
        }
    }

    private companion object {
        const val TAG = "PostToBoardList"
    }
}
