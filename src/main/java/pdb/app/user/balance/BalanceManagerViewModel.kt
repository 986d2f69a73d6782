/*
 * Pages through the signed-in user's coin transactions by server cursor. It publishes the list in
 * transactions and the load state in the base model's state. A first load resets the cursor, and a
 * more load appends using the kept cursor.
 */
package pdb.app.user.balance

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.withContext
import pdb.app.base.ui.BaseViewModel
import pdb.app.common.UserContext
import pdb.app.repo.user.CoinTransaction
import unnamed.AdLoadState
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.checkError
import unnamed.launch

/** The signed-in user's coin transactions, newest first, page by page. */
class BalanceManagerViewModel : BaseViewModel() {
    private val api by lazy { TokenStore.retrofit().create(UserApi::class.java) }
    private val items = MutableStateFlow<List<CoinTransaction>>(emptyList())
    /**
     * Empty means start from the first page; after a page, null or empty means there are no more
     * pages.
     */
    private var nextCursor: String? = ""
    private var job: Job? = null

    val transactions: StateFlow<List<CoinTransaction>> = items

    /** Loads the first page, or the next one with [more]; nothing once the last page is in. */
    fun load(more: Boolean = false) {
        // A call made while another load is still running is dropped, whether it is a first load
        // or a more load.
        if (job?.isActive == true || (more && nextCursor.isNullOrEmpty())) return
        if (!more) nextCursor = ""
        job = launch {
            mutableState.value = AdLoadState.LOADING
            try {
                val result = withContext(Dispatchers.IO) {
                    api.getCoinTransactions(UserContext.currentUserId(), nextCursor.orEmpty())
                }
                result.error.checkError()
                val page = result.data.result.orEmpty()
                items.value = if (more) items.value + page else page
                nextCursor = result.data.cursor.nextCursor
                // EMPTY is checked before NO_MORE, so a user with no transactions at all gets
                // EMPTY.
                mutableState.value = if (items.value.isEmpty()) AdLoadState.EMPTY
                else if (nextCursor.isNullOrEmpty()) AdLoadState.NO_MORE else AdLoadState.SUCCESS
            } catch (e: Exception) {
                mutableState.value = AdLoadState.ERROR
                // The state becomes ERROR before the exception is rethrown to the launching scope.
                throw e
            }
        }
    }
}
