package pdb.app.search.result

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.base.common.SearchContext
import pdb.app.base.ui.ListUiState
import pdb.app.base.wigets.filter.MultiFiltersView
import pdb.app.common.UserContext
import pdb.app.network.ResultCursor
import pdb.app.personality.PersonalityViewModel.PersonalityFilterItem
import pdb.app.search.bean.TopSearchProfile
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.ImageSearchApi
import unnamed.ListItem
import unnamed.LocalPrefs
import unnamed.RecommendItem
import unnamed.Resource
import unnamed.TokenStore

/**
 * The search result page and its tabs (one instance shared through the activity): the text typed
 * (suggestions from the server while typing), the search started ([searchKey], kept in the recent
 * records), the search context (a category or profile list), and each tab's pages of results.
 */
class SearchingResultViewModel : ViewModel() {

    private val api by lazy { TokenStore.retrofit().create(SearchResultApi::class.java) }

    private var searchContext: SearchContext? = null

    /** The personality type the search is narrowed to (an advanced search, premium only); none here. */
    var usingMbti: String? = null
        private set

    private val key = MutableStateFlow<String?>(null)
    private val records = MutableLiveData<List<String>?>(readRecords())
    private val recommends = MutableStateFlow<Pair<String, List<ListItem>?>>("" to null)
    private val searchVisible = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    private val events = MutableSharedFlow<Any>(extraBufferCapacity = 1)
    private val pinTop = MutableStateFlow(ListUiState<ListItem>(adState = AdLoadState.RESET))
    private val pinned = MutableStateFlow(ListUiState<SearchCategory>())
    private val power = MutableStateFlow(PowerServerData())
    private val filters = MutableStateFlow(Resource<List<MultiFiltersView.FilterItem>>(AdLoadState.NONE))
    private var filter1: String? = null
    private var filter2: String? = null
    private var suggestJob: Job? = null
    private var pinCursor = ""
    private val cursors = HashMap<String, String>()

    val recordsList: LiveData<List<String>?> get() = records
    val recommendResults: Flow<Pair<String, List<ListItem>?>> get() = recommends
    val searchVisibleFlow: Flow<Boolean> get() = searchVisible
    val screenEvent: Flow<Any> get() = events
    val pinTopContent: Flow<ListUiState<ListItem>> get() = pinTop
    val pinnedCategories: Flow<ListUiState<SearchCategory>> get() = pinned
    val powerServerData: Flow<PowerServerData> get() = power

    init {
        viewModelScope.launch {
            runCatching { api.powerServer() }.onSuccess { if (it.error.code.isEmpty()) power.value = it.data }
                .onFailure { AppLog.e(TAG, it) }
        }
    }

    /** The keyword of the search shown in the tabs, null before the first one. */
    fun searchKey(): StateFlow<String?> = key

    /** Posts an event for the page ([BoardsMoreEvent], [UsersMoreEvent], ...: open that tab). */
    fun sendEvent(event: Any) {
        events.tryEmit(event)
    }

    fun updateContext(context: SearchContext?) {
        searchContext = context
        pinContextCategory()
        loadPinTop(true)
    }

    fun clearContext() = updateContext(null)

    /** The text typed: suggestions for it after a short pause; a blank text hides the results. */
    fun setSearchText(text: String?) {
        suggestJob?.cancel()
        val keyword = text?.trim().orEmpty()
        if (keyword.isEmpty()) {
            recommends.value = "" to null
            searchVisible.tryEmit(false)
            loadPinTop(true)
            return
        }
        pinTop.value = ListUiState(adState = AdLoadState.RESET)
        if (keyword == key.value) return
        suggestJob = viewModelScope.launch {
            delay(SUGGEST_DELAY)
            val result = runCatching { api.suggestions(keyword) }.getOrElse {
                AppLog.e(TAG, it)
                return@launch
            }
            recommends.value = keyword to result.data.orEmpty()
        }
    }

    /** Starts the search of [text]: the tabs load its results and it goes first in the records. */
    fun startSearchFromText(text: String, startedByHand: Boolean = false) {
        val keyword = text.trim()
        if (keyword.isEmpty()) return
        AppLog.d(TAG) { "search '$keyword' by hand=$startedByHand" }
        suggestJob?.cancel()
        recommends.value = keyword to null
        saveRecord(keyword)
        cursors.clear()
        key.value = keyword
        searchVisible.tryEmit(true)
    }

    fun removeRecord(record: String) {
        writeRecords(records.value.orEmpty() - record)
    }

    fun onClearRecord() = writeRecords(emptyList())

    private fun saveRecord(keyword: String) {
        writeRecords((listOf(keyword) + (records.value.orEmpty() - keyword)).take(MAX_RECORDS))
    }

    private fun writeRecords(list: List<String>) {
        LocalPrefs.instance().putString(UserContext.userKey(KEY_RECORDS), Gson().toJson(list))
        records.value = list
    }

    private fun readRecords(): List<String> = runCatching {
        Gson().fromJson<List<String>>(
            LocalPrefs.instance().getString(UserContext.userKey(KEY_RECORDS)),
            object : TypeToken<List<String>>() {}.type,
        )
    }.getOrNull().orEmpty()

    /** Pins the category of the search context (if it is one) above the category list. */
    fun getCategoryId(context: Context, lifecycle: Lifecycle) = pinContextCategory()

    private fun pinContextCategory() {
        val category = searchContext?.takeIf { it.type == "category" }
        pinned.value = ListUiState(listOfNotNull(category?.let { SearchCategory(it.id, it.text) }), AdLoadState.SUCCESS)
    }

    /** The next page of the profiles of the search context, shown while nothing is typed. */
    fun loadMorePinTopContent() = loadPinTop(false)

    private fun loadPinTop(first: Boolean) {
        val context = searchContext
        if (context == null) {
            pinTop.value = ListUiState(adState = AdLoadState.RESET)
            return
        }
        if (first) pinCursor = "" else if (pinCursor.isEmpty()) return
        viewModelScope.launch {
            if (!first) pinTop.value = pinTop.value.copy(adState = AdLoadState.REQUEST_NEXT)
            val result = runCatching {
                api.searchProfiles("", null, null, context.type, context.id, pinCursor, PAGE_SIZE)
            }.getOrElse {
                AppLog.e(TAG, it)
                return@launch
            }
            val items = result.data.result.orEmpty()
            pinCursor = result.data.cursor.nextCursor.orEmpty()
            val all = if (first) items else pinTop.value.items.orEmpty() + items
            pinTop.value = ListUiState(all, if (all.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS, first)
        }
    }

    fun filterOptions(): Flow<Resource<List<MultiFiltersView.FilterItem>>> = filters

    fun loadFilters() {
        if (filters.value.data != null) return
        viewModelScope.launch {
            val result = runCatching { api.profileFilters() }.getOrElse {
                AppLog.e(TAG, it)
                filters.value = Resource(AdLoadState.ERROR)
                return@launch
            }
            filters.value = Resource(AdLoadState.SUCCESS, result.data.orEmpty().map { PersonalityFilterItem(it) })
        }
    }

    /** The profile tab's filters (category, subcategory); the next [loadProfiles] starts over. */
    fun updateFilters(filter1: String?, filter2: String?) {
        this.filter1 = filter1
        this.filter2 = filter2
        cursors.remove(TAB_PROFILES)
    }

    suspend fun loadProfiles(): ListUiState<ListItem> = page(TAB_PROFILES) { keyword, cursor ->
        val context = searchContext
        api.searchProfiles(keyword, filter1, filter2, context?.type, context?.id, cursor, PAGE_SIZE)
    }

    suspend fun loadProfileLists(): ListUiState<ListItem> = page(TAB_PROFILE_LISTS) { keyword, cursor ->
        api.searchSubcategories(keyword, cursor, PAGE_SIZE)
    }

    suspend fun loadBoards(): ListUiState<ListItem> = page(TAB_BOARDS) { keyword, cursor ->
        api.searchBoards(keyword, cursor, PAGE_SIZE)
    }

    suspend fun loadUsers(): ListUiState<ListItem> = page(TAB_USERS) { keyword, cursor ->
        ImageSearchApi().searchUsers(keyword, cursor)
    }

    /** The top tab: the first profiles and profile lists of the search. */
    suspend fun loadTop(): ListUiState<ListItem> {
        val keyword = key.value ?: return ListUiState(emptyList(), AdLoadState.EMPTY, true)
        val top = SearchApiHolder.api.searchTop(keyword)
        if (top.error.code.isNotEmpty()) return ListUiState(adState = AdLoadState.ERROR, isRefresh = true)
        val items = top.data.profiles.take(TOP_SIZE) + top.data.subcategories.take(TOP_SIZE).map {
            SearchSubcategory(it.id, it.name)
        }
        return ListUiState(items, if (items.isEmpty()) AdLoadState.EMPTY else AdLoadState.NO_MORE, true)
    }

    /**
     * The next page of [tab] for the current keyword (the first one after a new search or filter):
     * the cursor the server gave with the last page is sent back.
     */
    private suspend fun <T> page(
        tab: String,
        call: suspend (keyword: String, cursor: String) -> ResultCursor<List<T>>,
    ): ListUiState<ListItem> {
        val keyword = key.value ?: return ListUiState(emptyList(), AdLoadState.EMPTY, true)
        val cursor = cursors[tab]
        val first = cursor == null
        if (cursor == "") return ListUiState(emptyList(), AdLoadState.NO_MORE)
        val result = call(keyword, cursor.orEmpty())
        if (result.error.code.isNotEmpty()) {
            result.error.show()
            return ListUiState(adState = AdLoadState.ERROR, isRefresh = first)
        }
        val items = result.data.result.orEmpty().filterNotNull().map { it as ListItem }
        cursors[tab] = result.data.cursor.nextCursor.orEmpty()
        val state = when {
            first && items.isEmpty() -> AdLoadState.EMPTY
            result.data.cursor.isNoMore -> AdLoadState.NO_MORE
            else -> AdLoadState.SUCCESS
        }
        return ListUiState(items, state, first)
    }

    /** Each tab starts over at its first page when the list is reloaded. */
    fun restart(tab: String) {
        cursors.remove(tab)
    }

    private object SearchApiHolder {
        val api: pdb.app.search.SearchApi by lazy { TokenStore.retrofit().create(pdb.app.search.SearchApi::class.java) }
    }

    companion object {
        const val TAG = "SearchResult"
        const val TAB_PROFILES = "profiles"
        const val TAB_PROFILE_LISTS = "profile_lists"
        const val TAB_BOARDS = "boards"
        const val TAB_USERS = "users"
        private const val KEY_RECORDS = "search_records"
        private const val MAX_RECORDS = 10
        private const val PAGE_SIZE = 20
        private const val TOP_SIZE = 3
        private const val SUGGEST_DELAY = 300L
    }
}
