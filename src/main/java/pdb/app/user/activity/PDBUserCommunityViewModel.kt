package pdb.app.user.activity

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.base.ui.ListUiState
import pdb.app.common.UserViewModel
import pdb.app.user.database.UserDatabaseApi
import unnamed.AdLoadState
import unnamed.BoardItem
import unnamed.TokenStore
import unnamed.checkError
import unnamed.loadStateOf

/** The boards a user joined ("/user/community"), paged by cursor, with their total. */
class PDBUserCommunityViewModel : UserViewModel() {

    private val api by lazy { TokenStore.retrofit().create(UserDatabaseApi::class.java) }
    private val boardsFlow = MutableStateFlow<List<BoardItem>>(emptyList())
    private val totalFlow = MutableStateFlow(0)
    private var cursor: String? = null

    fun boards(): Flow<List<BoardItem>> = boardsFlow

    fun totalCount(): Flow<Int> = totalFlow

    /** The next load is the first page again. */
    fun refresh() {
        cursor = null
    }

    /** Loads the next page of [userId]'s joined boards (the first after [refresh]). */
    suspend fun loadJoinedBoards(userId: String): ListUiState<BoardItem> {
        val first = cursor == null
        if (cursor == "") return ListUiState(null, AdLoadState.NO_MORE)
        val r = api.getJoinedBoards(userId, cursor.orEmpty())
        r.error.checkError(false)
        val items: List<BoardItem> = r.data.result.orEmpty()
        cursor = r.data.cursor.nextCursor.orEmpty()
        totalFlow.value = r.data.total
        boardsFlow.value = if (first) items else boardsFlow.value + items
        return ListUiState(items, if (cursor.isNullOrEmpty()) loadStateOf(items, AdLoadState.NO_MORE) else AdLoadState.SUCCESS, isRefresh = first)
    }
}
