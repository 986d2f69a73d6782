/*
 * Holds the state for a personality feed screen: a paged list of saved profiles, and a
 * cursor-paged feed of analysis items that a FeedAdapter shows together with native ads. Each
 * loadFeed call fetches one page using nextCursor and appends it to feedItems, which is shared
 * with the adapter and mirrored into loadedStateFlow. On the very first page, cached items may be
 * shown before the network result replaces them. refresh resets the cursor, end flag and items and
 * rebuilds the saved-profiles pager, so the next loadFeed starts again from the first page.
 */
package pdb.app.community

import android.content.Context
import androidx.lifecycle.Lifecycle
import androidx.paging.Pager
import androidx.paging.PagingConfig
import androidx.paging.PagingSource
import androidx.paging.PagingState
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import pdb.app.base.common.Cache
import pdb.app.base.ui.ListUiState
import pdb.app.base.ui.error
import pdb.app.base.ui.startUiState
import pdb.app.profilebase.comment.BaseCommentViewModel
import pdb.app.repo.analysis.AnalysisDetailData as FeedData
import unnamed.get
import unnamed.getInstance
import pdb.app.repo.profile.Profile
import unnamed.AdLoadState
import unnamed.Analytics
import unnamed.AppLog
import unnamed.Api
import unnamed.DispatcherProvider
import unnamed.FeedAdapter
import unnamed.LoadedState
import unnamed.PagingWrapper
import unnamed.TokenStore
import unnamed.adLoadStateOf
import unnamed.createLoadedState
import unnamed.handleError
import unnamed.report as handleException
import unnamed.isFailed
import unnamed.doOnDestroy as runWhenDestroyed
import unnamed.updateLoadedState

class PersonalityFeedViewModel : BaseCommentViewModel() {
    /**
     * The Retrofit service is created on the first use of api, not when the view model is built.
     */
    private val apiLazy = lazy { TokenStore.retrofit().create(Api::class.java) }
    private val api: Api by apiLazy

    /**
     * Accumulates every feed page loaded so far; the adapter receives this same list through
     * submit.
     */
    private val feedItems = ArrayList<FeedData>()

    private val pagingData = MutableStateFlow<PagingWrapper?>(null)
    val pagingDataFlow: StateFlow<PagingWrapper?> = pagingData

    private val loadedState = MutableStateFlow(LoadedState())
    val loadedStateFlow : StateFlow<LoadedState> = loadedState

    /**
     * A null or empty cursor means the next loadFeed requests the first page and may use the
     * cache.
     */
    private var nextCursor: String? = null
    private var endReached = false

    private val feedAdapter = FeedAdapter(
        adInterval = 3,
        analytics = Analytics.getInstance(),
        isHome = true,
    )

    fun attachAdLoader(context: Context, lifecycle: Lifecycle) {
        val loader = NativeAdLoader(context)
        feedAdapter.attachLoader(loader)
        // Releasing the loader on destroy keeps it from outliving the screen that supplied the
        // context.
        lifecycle.runWhenDestroyed {
            loader.release()
        }
    }

    fun initSavedProfiles() {
        val pager = Pager(
            PagingConfig(
                pageSize = 10,
                prefetchDistance = 15
            )
        ) {
            object : PagingSource<String, Profile>() {
                override fun getRefreshKey(state: PagingState<String, Profile>): String? {
                    // With no anchor the refresh starts from the first page; otherwise it resumes
                    // from the key after the closest loaded page.
                    val anchorPosition = state.anchorPosition ?: return null
                    val anchorPage = state.closestPageToPosition(anchorPosition)
                    return anchorPage?.nextKey
                }

                override suspend fun load(params: LoadParams<String>): LoadResult<String, Profile> {
                    return try {
                        val response = withContext(DispatcherProvider.io()) {
                            val key = params.key
                            // handleError is told whether this is the first page, meaning the key
                            // is null or empty.
                            api.loadSavedProfiles(key)
                                .also { it.error.handleError(key.isNullOrEmpty()) }
                        }
                        val result = response.data.result ?: emptyList()
                        // An empty cursor becomes null, which tells Paging there are no more pages
                        // to append.
                        val nextKey = response.data.cursor.nextCursor.takeIf { !it.isNullOrEmpty() }
                        LoadResult.Page(
                            data = result,
                            prevKey = null,
                            nextKey = nextKey,
                        )
                    } catch (t: Throwable) {
                        // The failure is reported and then returned as an Error result, so Paging
                        // shows an error state instead of the exception escaping.
                        t.handleException()
                        LoadResult.Error(t)
                    }
                }
            }
        }
        pagingData.value = PagingWrapper(pager)
    }

    fun loadFeed(): Flow<ListUiState<FeedData>> {
        // Only the very first page is read from and written to the cache
        val readCache = feedItems.isEmpty() && nextCursor.isNullOrEmpty()
        return flow<ListUiState<FeedData>> {
            if (endReached) {
                emit(ListUiState(items = null, adState = AdLoadState.NO_MORE))
                return@flow
            }

            emit(ListUiState(items = null, adState = AdLoadState.LOADING))

            if (readCache) {
                Cache.loadFromCache<List<FeedData>>(
                    type = Cache.Type.RESPONSE,
                    filename = "homePersonalityFeeds",
                    withLRU = true,
                )?.let {
                    // Since readCache requires feedItems to be empty, the cached items become the
                    // whole list.
                    feedItems.addAll(it)
                    feedAdapter.submit(feedItems)
                    val feedItemsSnapshot = feedItems.toList()
                    loadedState.updateLoadedState(feedItemsSnapshot)
                    feedAdapter.notifyDataChanged()
                    emit(ListUiState.startUiState(feedItemsSnapshot))
                }
            }

            val response = api.loadFeedPage(nextCursor)
            if (response.error.isFailed()) {
                // The flag is true only if cached items are already on screen, for example when
                // the first-page request fails after the cache supplied 5 items.
                emit(ListUiState.error(readCache && feedItems.isNotEmpty()))
                return@flow
            }

            nextCursor = response.data.cursor.nextCursor
            // For example, a response cursor of "" sets endReached, so the next loadFeed emits
            // NO_MORE without making a request.
            endReached = nextCursor.isNullOrEmpty()

            // Fresh network data replaces the cached items
            if (readCache) {
                feedAdapter.notifyDataChanged()
                // On the first page, the cached items are dropped before the network items are
                // appended, so the same entries are not listed twice.
                feedItems.clear()
            }

            val newFeedItems = response.data.result?.map {
                it.apply {
                    viewCellType = 3
                }
            } ?: emptyList()

            feedItems.addAll(newFeedItems)

            feedAdapter.submit(feedItems)
            // A copy is published so later addAll calls do not change the list already held by the
            // StateFlow.
            loadedState.value = LoadedState.createLoadedState(feedItems.toList())

            emit(
                ListUiState(
                    items = newFeedItems,
                    adState = response.adLoadStateOf(newFeedItems),
                )
            )

            if (readCache) {
                // Only the first page is saved, under the same name it is read from, so the cache
                // holds one page at most.
                Cache.save(newFeedItems, Cache.Type.RESPONSE, "homePersonalityFeeds")
            }
        }.catch {
            // Failures from the request, the cache or the adapter are logged and turned into an
            // error state instead of ending the collector.
            AppLog.error("Feeds", it)
            emit(ListUiState.error(readCache && feedItems.isNotEmpty()))
        }
    }

    fun refresh() {
        // The feed itself is not reloaded here; the caller must call loadFeed again to fetch the
        // first page.
        endReached = false
        nextCursor = null
        feedItems.clear()

        initSavedProfiles()
    }
}
