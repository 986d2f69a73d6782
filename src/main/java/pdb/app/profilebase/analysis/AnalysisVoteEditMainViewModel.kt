package pdb.app.profilebase.analysis

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.repo.Personality
import unnamed.AdLoadState
import unnamed.AppLog
import unnamed.TokenStore

/** A load's [status] and, once loaded, its [data]. */
data class LoadResult<T>(val status: AdLoadState, val data: T? = null)

/**
 * The analysis and vote page of one profile, shared by its main page and the add/edit page (the
 * activity's view model): the user's own analyses, the typings picked for the vote, and saving.
 */
class AnalysisVoteEditMainViewModel : ViewModel() {

    private val api by lazy { TokenStore.retrofit().create(AnalysisApi::class.java) }

    private val list = MutableStateFlow(LoadResult<List<MyAnalysis>>(AdLoadState.NONE))
    val analysisList: StateFlow<LoadResult<List<MyAnalysis>>> = list

    private val detail = MutableSharedFlow<LoadResult<MyAnalysis>>(extraBufferCapacity = 4)
    val analysisDetail: SharedFlow<LoadResult<MyAnalysis>> = detail

    private var profileId: String? = null
    private var typings: ArrayList<Personality>? = null
    private var initialized = false
    private var holdsViewPicks = false

    /**
     * The typings picked for the vote. The first call sets them (the page's arguments); a view
     * going away hands its picks in, and the next view's call gets those back instead of its
     * arguments. With [replace] the picks replace the held ones, else they are merged by system.
     */
    fun updateTypings(picks: List<Personality>?, replace: Boolean): ArrayList<Personality>? {
        if (holdsViewPicks) {
            holdsViewPicks = false
            return typings
        }
        typings = if (replace || typings == null) {
            picks?.let { ArrayList(it) }
        } else {
            val merged = ArrayList(typings!!)
            picks?.forEach { pick -> merged.removeAll { it.system == pick.system }; merged.add(pick) }
            merged
        }
        holdsViewPicks = initialized
        initialized = true
        return typings
    }

    /** Loads the signed-in user's analyses of [profileId] into [analysisList]. */
    fun loadAnalysis(profileId: String) {
        this.profileId = profileId
        viewModelScope.launch {
            list.value = LoadResult(AdLoadState.LOADING, list.value.data)
            val result = runCatching { api.myAnalyses(profileId) }
                .onFailure { AppLog.w("Analysis", "analyses of $profileId: $it") }
                .getOrNull()
            list.value = if (result != null && result.error.code.isEmpty()) {
                LoadResult(AdLoadState.SUCCESS, result.data.orEmpty())
            } else {
                LoadResult(AdLoadState.ERROR, list.value.data)
            }
        }
    }

    /** Adds ([id] null) or edits an analysis of [profileId]; the saved one comes in [analysisDetail]. */
    fun saveAnalysis(profileId: String, id: String?, content: String) {
        viewModelScope.launch {
            detail.emit(LoadResult(AdLoadState.LOADING))
            val body = AnalysisBody(content)
            val result = runCatching {
                if (id == null) api.addAnalysis(profileId, body) else api.editAnalysis(profileId, id, body)
            }.onFailure { AppLog.w("Analysis", "save analysis: $it") }.getOrNull()
            val saved = result?.data
            if (result != null && result.error.code.isEmpty() && saved != null) {
                detail.emit(LoadResult(AdLoadState.SUCCESS, saved))
            } else {
                detail.emit(LoadResult(AdLoadState.ERROR))
            }
        }
    }

    /** The user confirmed the typings chosen before this page: they are sent as the user's vote. */
    fun confirmChoose() {
        val id = profileId ?: return
        val picks = typings?.toList() ?: return
        viewModelScope.launch {
            picks.forEach { pick ->
                runCatching { api.vote(id, VoteBody(pick.system, pick.id)) }
                    .onFailure { AppLog.w("Analysis", "vote $id: $it") }
            }
        }
    }
}
