/*
 * Loads categories fifty at a time and appends each page to the list in state. The cursor starts
 * empty for the first page and then holds the server's next cursor; an empty next cursor marks
 * NO_MORE and stops further calls.
 */
package pdb.app.profilebase.category

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.base.ui.ListUiState
import pdb.app.search.result.SearchCategory
import pdb.app.search.result.SearchResultApi
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.TokenStore
import unnamed.checkError

/** Every category, a page at a time ([loadMoreAllCategory]); [data] holds all loaded so far. */
class AllCategoriesViewModel : ViewModel() {

    private val api by lazy { TokenStore.retrofit().create(SearchResultApi::class.java) }
    private val state = MutableStateFlow(ListUiState<SearchCategory>())
    private var cursor = ""
    private var job: Job? = null

    val data: StateFlow<ListUiState<SearchCategory>> get() = state

    fun loadMoreAllCategory() {
        // One request at a time: calls while one runs, or after the end, are dropped.
        if (job?.isActive == true || state.value.status == AdLoadState.NO_MORE) return
        job = viewModelScope.launch {
            val result = runCatching { api.categories(cursor, 50).also { it.error.checkError(false) } }.getOrElse {
                AppLog.e("AllCategories", it)
                // Loaded items stay and the cursor is unchanged, so the next call retries the same
                // page.
                state.value = state.value.copy(adState = AdLoadState.ERROR)
                return@launch
            }
            cursor = result.data.cursor.nextCursor.orEmpty()
            // E.g. 50 loaded plus a page of 50 gives 100.
            val items = state.value.items.orEmpty() + result.data.result.orEmpty()
            state.value = ListUiState(items, if (cursor.isEmpty()) AdLoadState.NO_MORE else AdLoadState.SUCCESS)
        }
    }
}
