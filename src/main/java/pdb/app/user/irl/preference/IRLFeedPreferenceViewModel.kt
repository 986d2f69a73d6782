/*
 * Loads the user's IRL feed filters, keeps the "gender" and "region" filters in one observable UI
 * state, sends the user's chosen option to the server, and searches region options by keyword.
 * Each change goes through updateState, which replaces the whole UiState with a modified copy.
 * Filters are shown from cache first and then from the server, and both successful paths write to
 * the same per-user cache key. Search requests go through a shared flow, and they only reach the
 * state while observeSearch is collecting it under a view lifecycle.
 */
package pdb.app.user.irl.preference

import android.os.SystemClock
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import java.io.File
import java.io.FileInputStream
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.ExperimentalCoroutinesApi
import kotlinx.coroutines.FlowPreview
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.debounce
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.base.common.Cache
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.common.UserViewModel
import pdb.app.repo.irl.IRLFilter
import pdb.app.repo.irl.Option
import pdb.app.wording.R
import unnamed.TokenStore as ApiClient
import unnamed.launch
import unnamed.EventBus as AppEvents
import unnamed.AppLog
import com.google.gson.reflect.TypeToken
import unnamed.IRLApi
import unnamed.IRLFilterChangedEvent
import unnamed.LoadingState
import unnamed.PendingOption
import unnamed.AppContext
import unnamed.catchErrors
import unnamed.checkError
import unnamed.JsonUtils
import unnamed.emptyString
import unnamed.initial
import unnamed.copyWithValue as update
import unnamed.report as logError

class IRLFeedPreferenceViewModel : UserViewModel() {

    /**
     * Equality of this data class drives distinctUntilChanged in observeSearch, so a request with
     * the same keyword and flags as the previous one is ignored.
     */
    data class SearchChatReq(
        val keyword: String,
        val isConfirm: Boolean = false,
        val isCancelReq: Boolean = false
    )

    data class UiState(
        val friendFilter: PendingOption<IRLFilter?> = PendingOption.initial(),
        val initState: PendingOption<LoadingState?> = PendingOption.initial(),
        val updateState: PendingOption<LoadingState?> = PendingOption.initial(),
        val geoFilter: PendingOption<IRLFilter?> = PendingOption.initial(),
        val geoSearchResult: PendingOption<List<Option>?> = PendingOption.initial()
    )

    /**
     * Set only after a successful selectFilterOption, and cleared by consumePendingRefresh.
     */
    private var pendingRefresh: Boolean = false

    /**
     * Holds the last request seen by observeSearch, so that a result arriving after a cancel is
     * not shown.
     */
    private var searchRequest: SearchChatReq? = null

    private val mutableUiState = MutableStateFlow(UiState())
    val uiState: StateFlow<UiState> = mutableUiState
    /**
     * With replay 1, an observer that starts late still gets the latest request. With one extra
     * slot and DROP_OLDEST, tryEmit never suspends and instead drops the oldest pending request.
     */
    private val searchRequests =
        MutableSharedFlow<SearchChatReq>(replay = 1, extraBufferCapacity = 1, onBufferOverflow = BufferOverflow.DROP_OLDEST)

    fun cancelSearch() {
        // An empty keyword with both flags true resets geoSearchResult to null.
        searchRequests.tryEmit(SearchChatReq(emptyString(), true, true))
    }

    fun loadFilters() {
        launch {
            updateState { it.copy(initState = it.initState.update(LoadingState.LOADING)) }
            runCatching {
                // selectFilterOption must build this same key so that its saved filters are the
                // ones read here.
                val cacheKey = "irlFilters" + userContext.userId()
                // The flow emits up to two lists, and collectLatest applies each one. A missing or
                // unreadable cache gives null from loadFromCache, and then only the server list is
                // emitted.
                flow {
                    // Cached filters are shown first, then the ones fetched from the server
                    val cached = loadFromCache(Cache.Type.RESPONSE, cacheKey, true)
                    if (cached != null) {
                        emit(cached)
                    }
                    emit(withContext(Dispatchers.IO) {
                        val res = ApiClient.retrofit().create(IRLApi::class.java).getFilters()
                        res.error.checkError()
                        // A null server result becomes an empty list and is not cached, so both
                        // filters end up null.
                        res.data.result?.also { Cache.save(it, Cache.Type.RESPONSE, cacheKey) } ?: emptyList()
                    })
                }.collectLatest { res ->
                    updateState { state ->
                        state.copy(
                            initState = state.initState.update(LoadingState.SUCCESS),
                            friendFilter = state.friendFilter.update(res.find { it.id == "gender" }),
                            geoFilter = state.geoFilter.update(res.find { it.id == "region" })
                        )
                    }
                }
            }.onFailure { e ->
                e.logError()
                // If the server call fails after the cached list was applied, initState becomes
                // ERROR but the cached filters stay in the state.
                updateState { it.copy(initState = it.initState.update(LoadingState.ERROR)) }
            }
        }
    }

    @OptIn(FlowPreview::class, ExperimentalCoroutinesApi::class)
    fun observeSearch(viewLifecycleOwner: LifecycleOwner) {
        viewLifecycleOwner.lifecycleScope.launch {
            // Consecutive equal requests are dropped, so submitting "lon" twice without confirming
            // runs one search.
            searchRequests.distinctUntilChanged()
                .onEach { req ->
                    searchRequest = req
                    // Cancel and empty-keyword requests set their result here and are then
                    // filtered out, so they never reach debounce. Other keywords are debounced by
                    // 300 ms, so typing "lo" and then "lon" within that time searches only "lon".
                    if (req.isCancelReq) {
                        updateState { it.copy(geoSearchResult = it.geoSearchResult.update(null)) }
                    } else if (req.keyword.isEmpty()) {
                        updateState { it.copy(geoSearchResult = it.geoSearchResult.update(emptyList())) }
                    }
                }
                .filter { !it.isCancelReq && it.keyword.isNotEmpty() }
                // A confirmed search runs at once, typing is debounced
                .debounce { if (it.isConfirm) 0L else 300L }
                .flatMapLatest { req ->
                    flow {
                        // The search reads the region filter at the moment it runs, so before
                        // loadFilters succeeds it yields an empty list. flatMapLatest drops a
                        // search that is still running when a newer one arrives.
                        val geoFilter = uiState.value.geoFilter.value
                        // The match is a case-insensitive substring test on display, so "ber"
                        // matches an option shown as "Berlin".
                        emit(geoFilter?.options?.filter { it.display.contains(req.keyword, true) } ?: emptyList())
                    }
                }
                .catchErrors()
                .collectLatest { options ->
                    if (searchRequest?.isCancelReq == true) {
                        // A cancel that comes after the search started overrides the result with
                        // null.
                        updateState { it.copy(geoSearchResult = it.geoSearchResult.update(null)) }
                    } else {
                        updateState { it.copy(geoSearchResult = it.geoSearchResult.update(options)) }
                    }
                }
        }
    }

    /**
     * With the default isConfirm of false, the request is debounced.
     */
    fun submitSearch(kw: String, isConfirm: Boolean = false) {
        searchRequests.tryEmit(SearchChatReq(kw, isConfirm))
    }

    /**
     * Posts the change event only when the flag is set, and always clears the flag.
     */
    fun consumePendingRefresh() {
        if (pendingRefresh) {
            AppEvents.post(IRLFilterChangedEvent())
        }
        pendingRefresh = false
    }

    /**
     * Builds the new state from the current value and publishes it as one StateFlow value.
     */
    private fun updateState(update: (UiState) -> UiState) {
        mutableUiState.value = update(mutableUiState.value)
    }

    /**
     * Sends one id-to-option pair to the server. The server returns the full filter list, which
     * replaces both the cache and the state.
     */
    fun selectFilterOption(id: String, setting: Option) {
        launch {
            updateState { it.copy(updateState = it.updateState.update(LoadingState.LOADING)) }
            runCatching {
                val res = withContext(Dispatchers.IO) {
                    ApiClient.retrofit().create(IRLApi::class.java).updateFilter(mapOf(id to setting.id))
                }
                res.error.checkError()
                // A null result saves an empty list, and both filters then become null.
                val filters = res.data.result ?: emptyList()
                val cacheKey = "irlFilters" + userContext.userId()
                Cache.save(filters, Cache.Type.RESPONSE, cacheKey)
                updateState { state ->
                    state.copy(
                        updateState = state.updateState.update(LoadingState.SUCCESS),
                        friendFilter = state.friendFilter.update(filters.find { it.id == "gender" }),
                        geoFilter = state.geoFilter.update(filters.find { it.id == "region" })
                    )
                }
                pendingRefresh = true
                AppToast.show(AppContext.get().getString(R.string.common_succes))
                // The flag set just above is consumed at once, so IRLFilterChangedEvent is posted
                // right after the toast.
                consumePendingRefresh()
            }.onFailure { e ->
                e.logError()
                // On failure, only updateState changes, and the cache and filters keep their
                // earlier values.
                updateState { it.copy(updateState = it.updateState.update(LoadingState.ERROR)) }
            }
        }
    }

    /**
     * Reads JSON either through the LRU cache or straight from the cache file, and parses it into
     * a filter list. A missing entry, an IO error or a parse error gives null, and any thrown
     * error is logged. The log line also records how long the read and parse took.
     */
    private suspend fun loadFromCache(type: Cache.Type, filename: String, withLRU: Boolean): List<IRLFilter>? =
        withContext(Dispatchers.IO) {
            try {
                val startTime = SystemClock.uptimeMillis()
                val json = if (withLRU) {
                    Cache.lruCache(type).get(filename)
                } else {
                    val file = File(Cache.cacheDir(type), filename)
                    if (file.exists()) {
                        FileInputStream(file).use { String(it.readBytes(), Charsets.UTF_8) }
                    } else {
                        null
                    }
                }
                val gson = JsonUtils.gson()
                if (json == null) {
                    return@withContext null
                }
                // A TypeToken is needed because the element type of List would otherwise be erased
                // and Gson could not tell it is IRLFilter.
                val obj = gson.fromJson<List<IRLFilter>>(json, object : TypeToken<List<IRLFilter>>() {}.type)
                AppLog.d("Cache") {
                    "loadFromCache $type [$filename] cost = ${SystemClock.uptimeMillis() - startTime}, obj = $obj"
                }
                obj
            } catch (e: Throwable) {
                AppLog.e("Cache", e)
                null
            }
        }
}
