package pdb.app.user.database

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.ListUiState
import pdb.app.repo.profile.ProfileItem
import unnamed.AdLoadState
import unnamed.ProfileListItem
import unnamed.TokenStore
import unnamed.checkError
import unnamed.loadStateOf

/**
 * A user's database: the profiles (sorted by [setSort]) and the profile lists they added, each
 * paged by cursor: a load fetches the page after the last one loaded; a new sort starts again.
 */
class UserDatabaseInfoViewModel : ViewModel() {

    private val api by lazy { TokenStore.retrofit().create(UserDatabaseApi::class.java) }

    private val profilesFlow = MutableStateFlow<List<ProfileItem>>(emptyList())
    private val profilesTotalFlow = MutableStateFlow(0)
    private val profileListsFlow = MutableStateFlow<List<ProfileListItem>>(emptyList())
    private val profileListsTotalFlow = MutableStateFlow(0)

    val profiles: StateFlow<List<ProfileItem>> = profilesFlow
    val profilesTotal: StateFlow<Int> = profilesTotalFlow
    val profileLists: StateFlow<List<ProfileListItem>> = profileListsFlow
    val profileListsTotal: StateFlow<Int> = profileListsTotalFlow

    private var sort: String? = null
    private var profilesCursor: String? = null
    private var listsCursor: String? = null

    /** Orders the profiles by [sort]; the next load is the first page again. */
    fun setSort(sort: String) {
        this.sort = sort
        profilesCursor = null
    }

    /** Loads the next page of [userId]'s profiles (the first after a new sort). */
    suspend fun loadProfiles(userId: String): ListUiState<ProfileItem> {
        val first = profilesCursor == null
        if (profilesCursor == "") return ListUiState(null, AdLoadState.NO_MORE)
        val r = api.getProfiles(userId, sort, profilesCursor.orEmpty())
        r.error.checkError(false)
        val items = r.data.result.orEmpty()
        profilesCursor = r.data.cursor.nextCursor.orEmpty()
        profilesTotalFlow.value = r.data.total
        profilesFlow.value = if (first) items else profilesFlow.value + items
        return ListUiState(items, pageState(items, profilesCursor), isRefresh = first)
    }

    /** Loads the next page of [userId]'s profile lists. */
    suspend fun loadProfileLists(userId: String): ListUiState<ProfileListItem> {
        val first = listsCursor == null
        if (listsCursor == "") return ListUiState(null, AdLoadState.NO_MORE)
        val r = api.getProfileLists(userId, listsCursor.orEmpty())
        r.error.checkError(false)
        val items = r.data.result.orEmpty()
        listsCursor = r.data.cursor.nextCursor.orEmpty()
        profileListsTotalFlow.value = r.data.total
        profileListsFlow.value = if (first) items else profileListsFlow.value + items
        return ListUiState(items, pageState(items, listsCursor), isRefresh = first)
    }

    private fun pageState(items: List<*>, cursor: String?) =
        if (cursor.isNullOrEmpty()) loadStateOf(items, AdLoadState.NO_MORE) else AdLoadState.SUCCESS
}
