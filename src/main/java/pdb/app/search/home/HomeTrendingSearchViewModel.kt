/*
 * Holds the discovery page as one Resource in a state flow and derives every section flow from it.
 * load cancels any running request and only shows LOADING when nothing has been loaded yet. When a
 * response fails or carries an error code, load keeps the last data as SUCCESS, or reports ERROR
 * if there is none. homeDataFlow starts the first load when collection begins on a page still in
 * NONE. It also pairs each emission with the one before, so the view can skip unchanged sections.
 * The other flows map the same page into the category grid, the heading, trending profiles and
 * planets.
 */
package pdb.app.search.home

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.launch
import pdb.app.network.Result
import pdb.app.personality.api.PlanetsData
import pdb.app.repo.typology.DiscoveryData
import pdb.app.repo.typology.PersonalityTabData
import pdb.app.repo.typology.ProfileGroup
import retrofit2.http.GET
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.CategoryHeaderItem
import unnamed.Resource
import unnamed.StateDispatcher
import unnamed.TokenStore

/** The discovery tab's server call. */
interface DiscoveryApi {
    @GET("/api/v2/discovery")
    suspend fun discovery(): Result<DiscoveryData>
}

/** The discovery tab: its page of sections, loaded at first show and on pull to refresh. */
class HomeTrendingSearchViewModel : ViewModel() {

    /** The category grid's rows: a header per group, then its categories. */
    class CategoriesState(private val list: List<Any>?) {
        fun categories(): List<Any>? = list
    }

    /** One emission of the page; each section says whether it changed since the previous one. */
    class HomeData(private val cur: Resource<DiscoveryData>, private val prev: Resource<DiscoveryData>?) {
        /**
         * Runs the selector on the current and previous data and marks the section changed when
         * there is no previous emission or the two results differ by equals. For example, the same
         * quiz list twice gives changed = false.
         */
        private fun <T> section(of: (DiscoveryData?) -> T): StateDispatcher.Changed<T> =
            of(cur.data).let { StateDispatcher.Changed(it, prev == null || of(prev.data) != it) }

        fun personalityTabs() = section { it?.tabs?.let(::PersonalityTabData) }
        fun quizzes() = section { it?.quizzes }
        fun learning() = section { it?.learning }
        fun bannerFooters() = section { it?.footers }
        fun makeFriends() = section { it?.makeFriends }
        /**
         * On the first emission prev is null, so prev?.state differs from the current state and
         * the state counts as changed.
         */
        fun viewState() = StateDispatcher.Changed<AdLoadState?>(cur.state, prev?.state != cur.state)
        fun todayPersonality() = cur.data?.todayPersonality
    }

    /**
     * Lazy, so the Retrofit service is only created on the first load.
     */
    private val api by lazy { TokenStore.retrofit().create(DiscoveryApi::class.java) }
    private val page = MutableStateFlow(Resource<DiscoveryData>(AdLoadState.NONE))
    private val refreshing = MutableLiveData(false)
    private var job: Job? = null

    fun refreshing(): LiveData<Boolean> = refreshing

    /** Loads the page again; [refresh] is a pull to refresh, which keeps the sections shown meanwhile. */
    fun load(refresh: Boolean) {
        // Only the newest request writes page and refreshing; a cancelled one ends at the rethrown
        // CancellationException below.
        job?.cancel()
        refreshing.value = refresh
        job = viewModelScope.launch {
            // LOADING is set only when no data is shown, so a pull to refresh leaves the current
            // sections on screen.
            if (page.value.data == null) page.value = Resource(AdLoadState.LOADING)
            // Cancellation is rethrown so a replaced job stops instead of counting as a failure;
            // any other exception is logged and becomes null.
            val result = runCatching { api.discovery() }.onFailure { if (it is CancellationException) throw it; AppLog.e(TAG, it) }.getOrNull()
            page.value = when {
                // A thrown call (null) or a non-empty error code keeps the old data, and the error
                // is shown only when a response arrived.
                result == null || result.error.code.isNotEmpty() -> {
                    result?.error?.show()
                    Resource(if (page.value.data == null) AdLoadState.ERROR else AdLoadState.SUCCESS, page.value.data)
                }
                else -> Resource(AdLoadState.SUCCESS, result.data)
            }
            // A cancelled job never gets here; the job that replaced it resets the flag when it
            // finishes.
            refreshing.value = false
        }
    }

    fun refresh() = load(true)

    fun homeDataFlow(owner: LifecycleOwner): Flow<HomeData> {
        // prev belongs to the returned flow and is set after each HomeData is built, so the next
        // emission compares against it.
        var prev: Resource<DiscoveryData>? = null
        // The load only starts on a page never loaded (NONE); the state flow also hands the
        // collector its current value first.
        return page.onStart { if (page.value.state == AdLoadState.NONE) load(false) }
            .map { cur -> HomeData(cur, prev).also { prev = cur } }
    }

    /**
     * Groups are flattened into header-then-items rows, e.g. A[x, y], B[z] becomes [header A, x,
     * y, header B, z]; with no data the list is null.
     */
    fun categoriesFlow(): Flow<CategoriesState> = page.map { res ->
        CategoriesState(res.data?.categories?.flatMap { listOf(CategoryHeaderItem(it.title)) + it.categories })
    }

    /**
     * Emits nothing until data exists, so the heading stays silent while the first load runs or
     * fails.
     */
    fun headingFlow(): Flow<DiscoveryData> = page.map { it.data }.filterNotNull()

    fun trendingProfilesFlow(): Flow<Resource<List<ProfileGroup>>> =
        page.map { Resource(it.state, it.data?.trendingProfiles?.titles) }

    fun planetsFlow(): Flow<Resource<PlanetsData>> = page.map { Resource(it.state, it.data?.planets) }

    companion object {
        private const val TAG = "HomeTrendingSearch"
    }
}
