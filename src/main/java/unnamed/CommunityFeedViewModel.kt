/*
 * Keeps paged state for the home, following and region feeds and for the followed boards list.
 * Each has its own cursor, end flag, backing list and StateFlow. Each load method returns a cold
 * flow that emits a loading or end state, then on a first-page load fills the list from the
 * response cache and emits it, then fetches the next page. On a first page the fresh results
 * replace the cached items, a snapshot is pushed to the matching StateFlow, and the page is saved
 * back to the cache. The reset methods rewind cursors and clear lists so the next load starts from
 * the cache again.
 */
package unnamed

import android.content.Context
import android.view.View
import androidx.lifecycle.Lifecycle
import com.applovin.mediation.nativeAds.MaxNativeAdView
import com.applovin.mediation.nativeAds.MaxNativeAdViewBinder
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import pdb.app.ads.R
import pdb.app.base.common.Cache
import pdb.app.base.router.Router
import pdb.app.base.ui.ListUiState
import pdb.app.base.ui.error
import pdb.app.base.ui.loading
import pdb.app.base.ui.noMore
import pdb.app.base.ui.startUiState
import pdb.app.repo.board.Board
import pdb.app.repo.community.FeedData
import pdb.app.repo.post.Post

class CommunityFeedViewModel {
    private val tag by lazy { javaClass.simpleName }
    val feedApi: FeedApi by lazy { LanguageDefaults.retrofit().create(FeedApi::class.java) }
    private val boardApi: BoardApi by lazy { LanguageDefaults.retrofit().create(BoardApi::class.java) }
    var currentPost: Post? = null
        private set
    /**
     * "0" marks a home feed with no page fetched yet, and an empty string marks the end (see
     * loadHomeFeeds); otherwise it holds the server's nextCursor.
     */
    private var homeCursor = "0"
    private val followingFeeds = arrayListOf<FeedData>()
    private val homeFeeds = arrayListOf<Any>()
    private val regionFeeds = arrayListOf<FeedData>()
    private val homeUpdater = FeedUpdater(interval = 3, analytics = Analytics.get(), enabled = true)
    private val followingUpdater = FeedUpdater(interval = 3, analytics = Analytics.get(), enabled = true)
    private val regionUpdater = FeedUpdater(interval = 3, analytics = Analytics.get(), enabled = true)
    /**
     * Read only once, on first use, so a later change in UserState.isAdFree() is not seen by this
     * instance.
     */
    private val showAds by lazy { !UserState.isAdFree() }

    private val homeState = MutableStateFlow(ListState<Any>())
    val homeStateFlow: StateFlow<ListState<Any>> = homeState
    private var regionId: String? = null
    private var regionNoMore = false
    private val regionState = MutableStateFlow(ListState<FeedData>())
    val regionStateFlow: StateFlow<ListState<FeedData>> = regionState
    private var followingCursor: String? = null
    private var followingNoMore = false
    private val followingState = MutableStateFlow(ListState<FeedData>())
    val followingStateFlow: StateFlow<ListState<FeedData>> = followingState

    /**
     * One loader is shared by all three updaters and released when the lifecycle reaches destroy,
     * so a single ad source serves every list.
     */
    fun setupAds(context: Context, lifecycle: Lifecycle) {
        val loader = NativeAdHolder(context)
        homeUpdater.setLoader(loader)
        regionUpdater.setLoader(loader)
        followingUpdater.setLoader(loader)
        lifecycle.doOnDestroy {
            loader.release()
        }
    }

    /**
     * The request runs on Dispatchers.IO. The returned post is flagged as awarded and reviewed and
     * kept in currentPost, so loadHomeFeeds can put it back at the top when it rebuilds the home
     * list from empty.
     */
    suspend fun loadAwardPost() {
        val result = withContext(Dispatchers.IO) {
            val api = LanguageDefaults.retrofit().create(FeedApi::class.java)
            val response = api.getAwardSent("community_feed", "")
            response.error.handleError(false)
            response
        }
        result.data.post?.let {
            val newPost = it.copy(
                isAwardGivenBefore = true,
                isReviewed = true
            )
            currentPost = newPost
            prependPost(newPost)
        }
    }

    fun loadHomeFeeds(): Flow<ListUiState<*>> {
        // Captured when the flow is built, not on each collection, so the choice to use the cache
        // is fixed for this flow object.
        val readCache = homeFeeds.isEmpty() && homeCursor == "0"
        return flow<ListUiState<*>> {
            // An empty cursor means the last page was already loaded, so the flow only reports
            // NO_MORE and fetches nothing.
            if (homeCursor.isEmpty()) {
                emit(ListUiState<FeedData>(null, AdLoadState.NO_MORE))
                return@flow
            } else {
                emit(ListUiState<FeedData>(null, AdLoadState.LOADING))
            }
            homeUpdater.setEnabled(showAds)
            // The cache is read only for a first-page load. Cached items are shown at once as a
            // start state while the network request is still pending.
            if (readCache) Cache.loadFromCache<List<FeedData>>(
                withLRU = true,
                type = Cache.Type.RESPONSE,
                filename = "homeFeeds"
            )?.let { cached ->
                homeFeeds.addAll(cached)
                homeUpdater.update(homeFeeds)
                val list = homeFeeds.toList()
                homeState.updateList(list)
                homeUpdater.refresh()
                emit(ListUiState.startUiState(list))
            }
            val result = feedApi.getHomeFeeds(homeCursor)
            // The flag passed to error is true only for a first-page load that has already shown
            // cached items.
            if (result.error.hasError()) {
                emit(ListUiState.error<Any>(readCache && homeFeeds.isNotEmpty()))
                return@flow
            }
            homeCursor = result.data.cursor.nextCursor
            // On a first page the cached items are dropped so the fresh page replaces them instead
            // of duplicating them. For example, 10 cached items followed by a 20-item page leave
            // 20 items, not 30.
            if (readCache) {
                homeUpdater.refresh()
                homeFeeds.clear()
            }
            // homeFeeds is empty here only on a first page, so currentPost goes in at index 0
            // ahead of the fetched results.
            if (homeFeeds.isEmpty()) currentPost?.let {
                prependPost(it)
            }
            homeFeeds.addAll(result.data.results)
            homeUpdater.update(homeFeeds)
            homeState.value = ListState.of(homeFeeds.toList())
            emit(ListUiState(result.data.results, result.loadState()))
            // Only the first page is cached, so the cache always holds the latest top of the feed.
            if (readCache) {
                Cache.save(result.data.results, Cache.Type.RESPONSE, "homeFeeds")
            }
        }.catch {
            // Any exception from the cache, the API or the updater ends the flow with an error
            // state instead of propagating to the collector.
            AppLog.error("Feeds", it)
            emit(ListUiState.error<Any>(readCache && homeFeeds.isNotEmpty()))
        }
    }

    private val boards = arrayListOf<BoardListItem>()
    private val followedBoardsState = MutableStateFlow(emptyList<BoardListItem>())
    val followedBoardsStateFlow: StateFlow<List<BoardListItem>> = followedBoardsState
    private var boardCursor: String? = null
    private var boardNoMore = false

    /**
     * Unlike the feed loaders, readCache is computed inside the flow, so it is decided again on
     * every collection.
     */
    fun loadFollowedBoards(userId: String) = flow<ListUiState<*>> {
        if (boardNoMore) {
            emit(ListUiState.noMore<Any>())
            return@flow
        } else {
            emit(ListUiState.loading<Any>())
        }
        val cacheId = "userFollowedBoards_$userId"
        val readCache = boards.isEmpty()
        if (readCache) {
            // The trending image saved in LocalPrefs is placed first, so the cached header shows
            // before any network result.
            LocalPrefs.instance().getString("trendingBoardImage")?.let {
                boards.add(TrendingImageItem(it))
            }
            Cache.loadFromCache<List<Board>>(
                withLRU = true,
                type = Cache.Type.RESPONSE,
                filename = cacheId
            )?.let {
                boards.addAll(it)
            }
            if (boards.isNotEmpty()) {
                followedBoardsState.value = boards.toList()
            }
        }
        val result = boardApi.getFollowedBoards(boardCursor)
        if (result.error.hasError(false)) {
            emit(ListUiState.error<Any>())
            return@flow
        }
        // A null boardCursor means this is the first page. The trending item at index 0 is
        // replaced with the server's image, which may be null, and that value is stored in prefs
        // for the next cold start.
        if (boardCursor == null) {
            val img = result.data.trendingImage?.picURL
            if (boards.firstOrNull() is TrendingImageItem) {
                boards.removeAt(0)
            }
            boards.add(0, TrendingImageItem(img))
            LocalPrefs.instance().putString("trendingBoardImage", img)
        }
        boardCursor = result.data.cursor.nextCursor
        // Paging stops when the server returns no next cursor or returns an empty page.
        if (boardCursor.isNullOrEmpty() || result.data.boards.isEmpty()) {
            boardNoMore = true
        }
        if (readCache) {
            // Drop the cached boards; only the trending image item stays
            boards.removeAll {
                it !is TrendingImageItem
            }
        }
        boards.addAll(result.data.boards)
        // The emitted state carries only this page's boards, while followedBoardsState below
        // receives the whole accumulated list.
        emit(
            ListUiState(
                result.data.boards,
                boards.orEmptyState(if (boardNoMore) AdLoadState.NO_MORE else AdLoadState.SUCCESS)
            )
        )
        followedBoardsState.value = boards.toList()
        // Only server boards are cached; the trending item is kept in prefs instead.
        if (readCache) Cache.save(result.data.boards, Cache.Type.RESPONSE, cacheId)
    }.catch {
        AppLog.error(tag, it)
        emit(ListUiState.error<Any>())
    }

    fun loadFollowingFeeds(userId: String): Flow<ListUiState<*>> {
        val cacheId = "homeFollowingFeeds_$userId"
        // Following has no "0" sentinel: a null or empty cursor together with an empty list marks
        // the first page.
        val readCache = followingFeeds.isEmpty() && followingCursor.isNullOrEmpty()
        return flow<ListUiState<*>> {
            if (followingNoMore) {
                emit(ListUiState<FeedData>(null, AdLoadState.NO_MORE))
                return@flow
            } else {
                emit(ListUiState<FeedData>(null, AdLoadState.LOADING))
            }
            if (readCache) Cache.loadFromCache<List<FeedData>>(
                withLRU = true,
                type = Cache.Type.RESPONSE,
                filename = cacheId
            )?.let {
                followingFeeds.addAll(it)
                followingUpdater.update(followingFeeds)
                followingUpdater.refresh()
                followingState.updateList(it)
                emit(ListUiState.startUiState(it))
            }
            val result = feedApi.getFollowingFeeds(followingCursor)
            if (result.error.hasError()) {
                emit(ListUiState.error<Any>(readCache && followingFeeds.isNotEmpty()))
                return@flow
            }
            followingCursor = result.data.cursor.nextCursor
            // The end of this feed comes from the server's isNoMore flag, while home uses an empty
            // cursor and region uses an empty id.
            followingNoMore = result.data.cursor.isNoMore
            if (readCache) {
                followingFeeds.clear()
                followingUpdater.refresh()
            }
            // Every following item is copied with adReload set to true before it is stored, shown
            // or cached.
            val array = result.data.results.map {
                copyFeed(it)
            }
            followingFeeds.addAll(array)
            followingUpdater.update(followingFeeds)
            followingState.value = ListState.of(followingFeeds.toList())
            emit(
                ListUiState(
                    array, result.loadStateFor(followingFeeds)
                )
            )
            if (readCache) Cache.save(array, Cache.Type.RESPONSE, cacheId)
        }.catch {
            AppLog.error("Feeds", it)
            emit(ListUiState.error<Any>(readCache && followingFeeds.isNotEmpty()))
        }
    }

    fun loadRegionFeeds(): Flow<ListUiState<*>> {
        // regionId acts as the cursor for this feed; it is null or empty only before the first
        // page.
        val readCache = regionFeeds.isEmpty() && regionId.isNullOrEmpty()
        return flow<ListUiState<*>> {
            if (regionNoMore) {
                emit(ListUiState<FeedData>(null, AdLoadState.NO_MORE))
                return@flow
            } else {
                emit(ListUiState<FeedData>(null, AdLoadState.LOADING))
            }
            if (readCache) Cache.loadFromCache<List<FeedData>>(
                withLRU = true,
                type = Cache.Type.RESPONSE,
                filename = "homeRegionFeeds"
            )?.let {
                regionFeeds.addAll(it)
                regionUpdater.update(regionFeeds)
                regionUpdater.refresh()
                regionState.updateList(regionFeeds.toList())
                emit(ListUiState.startUiState(it))
            }
            val result = feedApi.getRegionFeeds(regionId)
            if (result.error.hasError()) {
                emit(ListUiState.error<Any>(readCache && regionFeeds.isNotEmpty()))
                return@flow
            }
            regionId = result.data.cursor.nextCursor
            if (readCache) {
                regionUpdater.refresh()
                regionFeeds.clear()
            }
            regionFeeds.addAll(result.data.results)
            regionUpdater.update(regionFeeds)
            // When the server returns no next id, the feed is marked finished and reports NO_MORE
            // even if items were added. Otherwise orEmptyState decides the state from the
            // accumulated list.
            val ip = if (regionId.isNullOrEmpty()) {
                regionNoMore = true
                AdLoadState.NO_MORE
            } else {
                regionFeeds.orEmptyState(AdLoadState.SUCCESS)
            }
            regionState.value = ListState(regionFeeds.toList(), ip)
            emit(ListUiState(result.data.results, ip))
            if (readCache) {
                Cache.save(result.data.results, Cache.Type.RESPONSE, "homeRegionFeeds")
            }
        }.catch {
            // The error flag follows the same rule as the other loaders: true only when cached
            // region items are already on screen.
            AppLog.error("Feeds", it)
            emit(
                ListUiState.error<Any>(readCache && regionFeeds.isNotEmpty())
            )
        }
    }

    /**
     * Forces adReload on a copy and leaves the server object unchanged.
     */
    private fun copyFeed(it: FeedData): FeedData {
        return it.copy(adReload = true)
    }

    suspend fun fetchFeeds(action: String, tab: String, extra: String, cursor: String, refresh: Int) =
        feedApi.fetchFeeds(action, tab, extra, cursor, refresh)

    /**
     * Only action 0 is handled: boards whose id matches the event are removed and the list is
     * republished. All other actions are ignored.
     */
    fun onFollowEvent(event: FollowEvent) {
        if (event.action == 0) {
            boards.removeAll {
                it is BoardIdItem && it.id == event.id
            }
            followedBoardsState.value = boards.toList()
        }
    }

    /**
     * Inserts at index 0 and copies the current state with the new list, so the other fields of
     * ListState keep their values.
     */
    fun prependPost(post: Post) {
        homeFeeds.add(0, post)
        val r = homeState.value
        homeState.value = r.copy(homeFeeds.toList())
    }

    /**
     * Also resets the followed boards, so the next loadFollowedBoards reads its cache again.
     * homeState and currentPost keep their values until the next load.
     */
    fun resetHomeFeeds() {
        homeCursor = "0"
        homeFeeds.clear()
        boardCursor = null
        boardNoMore = false
        boards.clear()
    }

    /**
     * Clearing both the cursor and the list makes the next loadFollowingFeeds a first-page load
     * that reads the cache.
     */
    fun resetFollowingFeeds() {
        followingNoMore = false
        followingCursor = null
        followingFeeds.clear()
    }

    /**
     * With regionId null and the list empty, the next loadRegionFeeds is treated as a first page.
     */
    fun resetRegionFeeds() {
        regionFeeds.clear()
        regionId = null
        regionNoMore = false
    }

    /**
     * Supplies the native ad view for the shared loader. It binds the feed ad layout's title,
     * body, icon, call-to-action, advertiser and media views, and wires the close button to the
     * premium route.
     */
    class NativeAdHolder(context: Context) : MaxNativeAdLoader(context) {

        override fun createAdView(context: Context): MaxNativeAdView {
            val view = MaxNativeAdView(
                MaxNativeAdViewBinder.Builder(R.layout.item_post_feed_max_ad).setBodyTextViewId(R.id.tvBody).setTitleTextViewId(pdb.app.base.R.id.tvTitle).setIconImageViewId(R.id.ivIcon).setCallToActionButtonId(
                    R.id.actionToCall
                ).setAdvertiserTextViewId(R.id.tvAdvertiser).setMediaContentViewGroupId(R.id.media_view).build(), context
            )
            // The !! throws if the ad layout has no ivClose view, so the layout must contain it.
            view.findViewById<View>(R.id.ivClose)!!.apply {
                setOnClickListener {
                    onPremiumClick(it)
                }
                addDefaultPadding()
            }
            view.findViewById<View>(R.id.ivIcon)!!.apply {
                addDefaultPadding()
            }
            return view
        }

        private fun onPremiumClick(view: View) {
            // The clicked view is not used; every close tap goes to the same route.
            Router.tryRoute("pdb:///get_premium/6")
        }
    }
}
