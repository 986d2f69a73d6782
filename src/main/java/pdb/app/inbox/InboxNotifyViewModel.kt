package pdb.app.inbox

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pdb.app.base.ui.ListUiState
import pdb.app.repo.inbox.InboxMessage
import unnamed.AdLoadState
import unnamed.AppLog
import pdb.app.common.UserContext
import unnamed.InboxItem
import unnamed.TokenStore

/**
 * The inbox notifications, page by page (newest first). Once the first page is shown they are
 * marked read on the server, so the inbox badge clears.
 */
class InboxNotifyViewModel : ViewModel() {

    private val api by lazy { TokenStore.retrofit().create(InboxNotifyApi::class.java) }
    private var nextCursor = ""
    private var noMore = false

    /** The first page when [refresh], else the next one; an empty page once there is no more. */
    suspend fun loadPage(refresh: Boolean): ListUiState<InboxItem> {
        if (refresh) {
            nextCursor = ""
            noMore = false
        }
        if (noMore) return ListUiState(emptyList(), AdLoadState.SUCCESS, refresh)
        val result = api.notifications(null, nextCursor, PAGE_SIZE)
        if (result.error.code.isNotEmpty()) return ListUiState(null, AdLoadState.ERROR, refresh)
        nextCursor = result.data.cursor.nextCursor
        noMore = result.data.cursor.isNoMore
        val items: List<InboxItem> = result.data.results
        if (refresh && items.any { !(it as InboxMessage).isRead }) markAllRead()
        return ListUiState(items, if (refresh && items.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS, refresh)
    }

    private fun markAllRead() {
        viewModelScope.launch {
            runCatching { api.markAllRead() }.onSuccess { UserContext.currentOrNull()?.badgeManager()?.refresh() }
                .onFailure { AppLog.e(TAG, it) }
        }
    }

    /** Thanks the giver of the award of [message]; the row already shows it thanked. */
    fun thankAward(message: InboxMessage) {
        viewModelScope.launch {
            runCatching { api.thankAward(message.id) }.onFailure { AppLog.e(TAG, it) }
        }
    }

    companion object {
        private const val TAG = "InboxNotify"
        const val PAGE_SIZE = 20
    }
}
