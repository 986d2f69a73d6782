/*
 * Keeps a collection page's state in flows that a screen collects: the header, three paged lists
 * and the progress of a delete. Every list loads through page(), which reads and advances that
 * list's entry in one shared cursor map. A call continues where the last one ended, and a removed
 * entry means the next load starts over. Both header loads fetch the first page of their list
 * before they publish the header. Server actions go through stored() and change local state only
 * after it reports success.
 */
package pdb.app.collections

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.base.ui.ListUiState
import pdb.app.network.Result
import pdb.app.network.bean.NoDataResult
import pdb.app.repo.collections.CollectionInfo
import pdb.app.repo.collections.CollectionItem
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.Subcategory
import pdb.app.user.DataState
import unnamed.AdLoadState
import unnamed.AdapterPaging
import unnamed.AppLog
import unnamed.EventBus
import unnamed.FeedPage
import unnamed.ImageSource
import unnamed.SaveChangedEvent
import unnamed.TokenStore

/**
 * A collection page: the collection (by id) with its items, or a user's saved profiles (sorted)
 * or saved profile lists (filtered) shown as one; like, edit, delete, and removing an item, all
 * stored on the server. Each list is kept whole in its flow; a load returns the page it added.
 */
class CollectionDetailViewModel : ViewModel() {

    /**
     * Built on first use from the retrofit instance TokenStore returns at that time, then reused
     * for every call.
     */
    private val api by lazy { TokenStore.retrofit().create(CollectionApi::class.java) }

    private val collection = MutableStateFlow(DataState<CollectionInfo>())
    private val items = MutableStateFlow(DataState<List<CollectionItem>>())
    private val profileList = MutableStateFlow(DataState<List<Profile>>())
    private val subcategoryList = MutableStateFlow(DataState<List<Subcategory>>())
    /**
     * With no replay, a collector sees only the states emitted while it collects. The two buffer
     * slots let LOADING and the result be emitted without waiting on a slow collector.
     */
    private val deleting = MutableSharedFlow<AdLoadState>(extraBufferCapacity = 2)

    /**
     * Next-page cursor for each list key. No entry means the first page comes next, and a null
     * entry means the last page was already loaded. Any other value is sent as the cursor.
     */
    private val cursors = HashMap<String, String?>()
    private var profileSort = 238
    private var subcategoryFilter = 201

    fun collectionState(): StateFlow<DataState<CollectionInfo>> = collection

    fun collectionItems(): Flow<DataState<List<CollectionItem>>> = items

    fun profiles(): Flow<DataState<List<Profile>>> = profileList

    fun subcategories(): Flow<DataState<List<Subcategory>>> = subcategoryList

    fun deleteState(): Flow<AdLoadState> = deleting

    fun loadCollection(id: String) {
        viewModelScope.launch {
            collection.value = DataState.loading()
            // A thrown call yields null, so it takes the error branch below with nothing to show.
            val info = runCatching { api.collection(id) }.getOrNull()
            if (info?.data == null || info.error.code.isNotEmpty()) {
                info?.error?.show()
                collection.value = DataState(AdLoadState.ERROR)
                return@launch
            }
            // Without an entry, page() treats this as a first page and replaces the item list
            // instead of appending to the items of a collection loaded earlier.
            cursors.remove(KEY_ITEMS)
            // A failed first page is only logged; the header below is still published as loaded.
            runCatching { loadCollectionItems(id) }.onFailure { AppLog.e(TAG, it) }
            collection.value = DataState.success(info.data)
        }
    }

    /** A user's saved profiles or lists, shown as a collection of [source]. */
    fun loadUserCollection(userId: String, context: Context, source: ImageSource) {
        viewModelScope.launch {
            collection.value = DataState.loading()
            val isProfile = source == ImageSource.PROFILE
            cursors.remove(if (isProfile) KEY_PROFILES else KEY_SUBCATEGORIES)
            val total = runCatching {
                if (isProfile) loadProfiles(userId) else loadSubcategories(userId)
                // page() stores a cursor entry only after a page arrives with no error code. A
                // missing entry here therefore turns a reported error into an exception, and
                // getOrElse then sets the error state.
                check(cursors.containsKey(if (isProfile) KEY_PROFILES else KEY_SUBCATEGORIES))
                lastTotal
            }.getOrElse {
                AppLog.e(TAG, it)
                collection.value = DataState(AdLoadState.ERROR)
                return@launch
            }
            val name = context.getString(if (isProfile) R.string.collection_saved_profiles else R.string.collection_saved_lists)
            // The id joins the source's text and the user id with a colon. itemCount is the total
            // the server reported for the page just loaded.
            collection.value = DataState.success(CollectionInfo("${source.text}:$userId", name, authorID = userId, itemCount = total))
        }
    }

    /**
     * Total from whichever list page() loaded last, shared by all three lists, so it must be read
     * right after the load it belongs to.
     */
    private var lastTotal = 0

    /** The next page of the collection's items (the first after a load of the collection). */
    suspend fun loadCollectionItems(collectionId: String): ListUiState<CollectionItem> =
        page(KEY_ITEMS, items, { api.items(collectionId, it, PAGE_SIZE) })

    suspend fun loadProfiles(userId: String): ListUiState<Profile> =
        page(KEY_PROFILES, profileList, { api.savedProfiles(userId, profileSort, it, PAGE_SIZE) })

    suspend fun loadSubcategories(userId: String): ListUiState<Subcategory> =
        page(KEY_SUBCATEGORIES, subcategoryList, { api.savedSubcategories(userId, subcategoryFilter, it, PAGE_SIZE) })

    /** Loads the page after [key]'s cursor ("" or none: the first) into [state]. */
    private suspend fun <T> page(
        key: String,
        state: MutableStateFlow<DataState<List<T>>>,
        fetch: suspend (String) -> Result<FeedPage<T>>,
    ): ListUiState<T> {
        // An absent or a null entry both give the empty cursor. Only an absent one reaches the
        // fetch as a first page, because a null entry returns just below and an empty next cursor
        // is never stored.
        val cursor = cursors[key] ?: ""
        val first = cursor.isEmpty()
        // The last page was already loaded, so no request is made and an empty page is reported as
        // success.
        if (cursors.containsKey(key) && cursors[key] == null) {
            return ListUiState(emptyList(), AdLoadState.SUCCESS)
        }
        val result = fetch(cursor)
        if (result.error.code.isNotEmpty()) {
            result.error.show()
            // The cursor and the flow stay as they were, so a retry asks for the same page again.
            return ListUiState(null, AdLoadState.ERROR, first)
        }
        val page = result.data
        lastTotal = page.total
        // An empty next cursor marks the end. Storing null makes the next call stop at the check
        // above.
        cursors[key] = page.cursor.nextCursor.ifEmpty { null }
        // Example: a first page of 20 replaces the list with those 20 items, and a second page of
        // 20 makes it 40.
        val all = if (first) page.results else state.value.data.orEmpty() + page.results
        state.value = DataState.success(all)
        // EMPTY is reported only when the first page has no results; an empty later page is still
        // SUCCESS.
        return ListUiState(page.results, if (first && all.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS, first)
    }

    /** The next load of the saved profiles starts over in order [sort]. */
    fun setProfileSort(sort: Int) {
        profileSort = sort
        cursors.remove(KEY_PROFILES)
    }

    fun setSubcategoryFilter(filter: Int) {
        subcategoryFilter = filter
        cursors.remove(KEY_SUBCATEGORIES)
    }

    /** Removes the item [itemId] from the collection on the server, then from the list. */
    fun removeItem(collectionId: String, itemId: String, position: Int) {
        viewModelScope.launch {
            if (!stored { api.removeItem(collectionId, itemId) }) return@launch
            items.value = DataState.success(items.value.data.orEmpty().filter { it.id != itemId })
            // Floored at zero, so 1 becomes 0 and 0 stays 0. Nothing changes while no collection
            // is loaded.
            collection.value.data?.let { collection.value = DataState.success(it.copy(itemCount = maxOf(0, it.itemCount - 1))) }
        }
    }

    /** Likes the collection, or takes the like back. */
    fun toggleLike(collectionId: String) {
        // Nothing happens before the collection is loaded. The direction of the like is fixed from
        // the state at the moment of the call.
        val info = collection.value.data ?: return
        val like = !info.isLiked()
        viewModelScope.launch {
            if (!stored { api.like(collectionId, CollectionLikeBody(like)) }) return@launch
            collection.value = DataState.success(info.copy(liked = like, likedCount = maxOf(0, info.likedCount + if (like) 1 else -1)))
        }
    }

    fun deleteCollection(collectionId: String) {
        viewModelScope.launch {
            deleting.emit(AdLoadState.LOADING)
            // A collecting screen sees LOADING, then SUCCESS or ERROR. The collection's own flows
            // are left unchanged.
            deleting.emit(if (stored { api.delete(collectionId) }) AdLoadState.SUCCESS else AdLoadState.ERROR)
        }
    }

    /** The collection was edited ([CreateCollectionSheet]): its new name and description. */
    fun updateInfo(name: String, desc: String?) {
        // Changes only the local header, with no server call, and only once a collection is
        // loaded.
        collection.value.data?.let { collection.value = DataState.success(it.copy(name = name, description = desc)) }
    }

    /** Something was unsaved elsewhere: the list is loaded again from its start. */
    fun onItemUnsaved(event: SaveChangedEvent, loader: AdapterPaging) {
        // Clears the cursor of every list, not only the item list's, so whichever list the loader
        // pages through starts again from its first page.
        cursors.clear()
        loader.refresh()
    }

    private suspend fun stored(call: suspend () -> NoDataResult): Boolean {
        val r = runCatching { call() }.onFailure { AppLog.e(TAG, it) }.getOrNull() ?: return false
        if (r.error.code.isNotEmpty()) r.error.show()
        // True only when the call returned and its error code is empty. A non-empty code is shown
        // first.
        return r.error.code.isEmpty()
    }

    companion object {
        private const val TAG = "CollectionDetail"
        private const val KEY_ITEMS = "items"
        private const val KEY_PROFILES = "profiles"
        private const val KEY_SUBCATEGORIES = "subcategories"
        const val PAGE_SIZE = 20
    }
}
