/*
 * Pages a profile's analysis results into one list that also holds an optional analysis entry and
 * ads, and mirrors that list into uiState. setProfileId must run before analysisFlow is collected.
 * Each collection fetches the next page with the stored cursor, appends it, inserts ads and emits
 * a loading state, then either the page or an error. resetFilters clears the paging state so the
 * next collection starts again with the new sort and range.
 */
package pdb.app.user.profile.personality

import android.content.Context
import androidx.lifecycle.Lifecycle
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.withContext
import pdb.app.base.ui.ListUiState
import pdb.app.base.ui.noMore
import pdb.app.profilebase.comment.BaseCommentViewModel
import pdb.app.repo.analysis.ProfileAnalysis
import unnamed.AdConfig
import unnamed.AdLoadState
import unnamed.AdLoader
import unnamed.TokenStore as ApiClient
import unnamed.AppLog
import unnamed.AwardApi
import unnamed.CommentItem
import unnamed.DispatcherProvider
import unnamed.ImageSource
import unnamed.ListItem
import unnamed.SortDefaults
import unnamed.checkError
import unnamed.hasError
import unnamed.doOnDestroy as runWhenDestroyed
import unnamed.toEndState
import unnamed.launch

class ProfilePersonalityViewModel : BaseCommentViewModel() {
    /**
     * The analysis entry is added to the list only while sort equals this default value.
     */
    private var sort = SortDefaults.forIndex(1)
    private var range = "all"

    private var profileId: String? = null
    /**
     * Set once a page returns a null or empty next cursor. After that, analysisFlow emits noMore
     * without a request until resetFilters runs.
     */
    private var reachedEnd = false

    private var cursor: String? = null
    var analysis: ProfileAnalysis? = null
        private set
    /**
     * uiState always receives a toList copy, so later edits to this list do not change states that
     * were already emitted.
     */
    private val items = arrayListOf<ListItem>()

    private val uiState = MutableStateFlow(ListUiState<ListItem>())
    val uiStateFlow: StateFlow<ListUiState<ListItem>> = uiState

    private val adLoader = AdLoader(adInterval = 3, adUnitId = AdConfig.nativeAdUnitId())

    override fun promoteComment(comment: CommentItem) {
        // If no comment has a matching id, nothing moves and no state is emitted.
        val index = items.indexOfFirst { it is CommentItem && it.id() == comment.id() }
        if (index >= 0) {
            items.add(0, items.removeAt(index))
            uiState.value = ListUiState(items.toList(), dataHasChanged = true)
        }
    }

    fun setProfileId(profileId: String) {
        when {
            // The id can be set only once. Passing the same id again does nothing, and passing a
            // different one throws.
            this.profileId.isNullOrEmpty() -> this.profileId = profileId
            profileId == this.profileId -> {}
            else -> throw RuntimeException("profileId already setup!!!")
        }
    }

    fun setupAds(context: Context, lifecycle: Lifecycle) {
        adLoader.setAdViewFactory(MaxAdViewFactory(context))
        lifecycle.runWhenDestroyed { adLoader.currentAd()?.release() }
    }

    fun fetchAnalysis(profileId: String) {
        launch {
            val data = withContext(DispatcherProvider.io()) {
                val api = ApiClient.retrofit().create(AwardApi::class.java)
                api.getSourceAwardPin(ImageSource.PROFILE.text, profileId).also { it.error.checkError(false) }
            }
            data.data.analysis?.let {
                // The stored value is marked as a stub, and a separate copy goes into the list. If
                // the first page is still loading, analysisFlow adds the stored value later.
                analysis = it.copy(_isStub = true)
                if (sort == SortDefaults.forIndex(1)) {
                    items.add(0, analysis!!.copy())
                    uiState.value = uiState.value.copy(items = items.toList())
                }
            }
        }
    }

    fun analysisFlow(): Flow<ListUiState<ListItem>> = flow<ListUiState<ListItem>> {
        // The catch below also handles this exception and turns it into an ERROR state.
        if (profileId.isNullOrEmpty()) throw RuntimeException("unable to load analysis by null profile id")
        if (reachedEnd) return@flow emit(ListUiState.noMore())

        emit(ListUiState(items = null, adState = AdLoadState.LOADING))

        val result = getRepository().fetchProfileAnalysis(profileId!!, sort, range, cursor)
        if (result.error.hasError()) {
            return@flow emit(ListUiState(items = null, adState = AdLoadState.ERROR))
        }

        result.data.results.forEach {
            it.parseFunctions(null)
            it.viewCellType = 2
            it.profileId = profileId
        }

        cursor = result.data.cursor.nextCursor
        // This check is true only on the first page under the default sort, so the entry appears
        // at most once per reset.
        if (items.isEmpty() && sort == SortDefaults.forIndex(1)) analysis?.let { items.add(it) }
        items.addAll(result.data.results)
        // insertAds receives the whole list, not only the new page.
        adLoader.insertAds(items)
        reachedEnd = cursor.isNullOrEmpty()
        uiState.value = ListUiState(items.toList())

        // Only this page's results are emitted here, while uiState holds the full merged list.
        emit(ListUiState(
            items = result.data.results,
            adState = if (reachedEnd) items.toEndState(AdLoadState.NO_MORE) else AdLoadState.NONE
        ))

    }.catch {
        AppLog.error(TAG, it)
        emit(ListUiState(items = null, adState = AdLoadState.ERROR))
    }

    fun resetFilters(sort: String, range: String) {
        this.sort = sort
        cursor = null
        reachedEnd = false
        items.clear()
        // No state is emitted here, so uiState keeps the old items until the next page loads.
        adLoader.reset()
        this.range = range
    }
}
