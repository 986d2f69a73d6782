package pdb.app.user.profile.personality

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pdb.app.base.ui.ListUiState
import pdb.app.profilebase.comment.CommentsAdapter
import unnamed.AdLoadState
import unnamed.LoadStateEvent
import unnamed.SavedStateEvent
import unnamed.applySavedState
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import pdb.app.network.Result
import pdb.app.network.bean.Cursor
import pdb.app.repo.analysis.ProfileAnalysis
import unnamed.CommentApi
import unnamed.CommentItem
import unnamed.TokenStore

internal const val TAG = "ProfilePersonality"

/** One page of a profile's analyses in a sort and range. */
class AnalysisPage(val results: List<ProfileAnalysis>, val cursor: Cursor)

/** A profile's analyses, a page at a time ([CommentApi.analyses]). */
object ProfileAnalysisRepository {
    suspend fun fetchProfileAnalysis(profileId: String, sort: String, range: String, cursor: String?): Result<AnalysisPage> {
        val result = TokenStore.retrofit().create(CommentApi::class.java)
            .analyses(profileId, sort, cursor.orEmpty(), range = range)
        return Result(AnalysisPage(result.data.result.orEmpty(), result.data.cursor), result.error)
    }
}

internal fun getRepository() = ProfileAnalysisRepository

/**
 * The more menu of an analysis of the profile; [pinState] (the analysis is pinned, null when the
 * viewer may not pin) is shown by the pinned row itself, the menu is the analysis's own.
 */
fun ProfilePersonalityViewModel.showCommentMenu(
    fm: FragmentManager,
    comment: CommentItem,
    anchor: View,
    position: Int,
    pinState: Boolean?,
) = showCommentActions(fm, comment, anchor, position, fromList = true)

/** Runs [block] while the fragment's view lives. */
internal fun Fragment.launchInScope(block: suspend CoroutineScope.() -> Unit) =
    viewLifecycleOwner.lifecycleScope.launch(block = block)

/**
 * Wraps the adapter with a footer that shows the state of the loads [pager] emits (the items reach
 * the adapter through its view model), each state also told to [loadStateListener]. The first
 * load starts once [lifecycle] has started, the next ones when the list is scrolled to its end, and
 * the list loads again from its first page when it is cleared (a new sort). The footer is the
 * only row that shows a load ([showLoadMoreFooter] adds none).
 */
fun CommentsAdapter.withAdsAdapter(
    lifecycle: Lifecycle,
    showLoadMoreFooter: Boolean = true,
    showNoMoreFooter: Boolean = true,
    loadStateListener: (LoadStateEvent) -> Unit,
    pager: () -> Flow<ListUiState<*>>,
): ConcatAdapter {
    var isRefresh = true
    var shown = 0
    registerAdapterDataObserver(object : RecyclerView.AdapterDataObserver() {
        override fun onChanged() {
            if (itemCount == 0 && shown > 0) {
                isRefresh = true
                reset()
            }
            shown = itemCount
        }
    })
    return withLoadState(lifecycle, enableLoadMore = true, showNoMore = showNoMoreFooter) {
        val refresh = isRefresh
        isRefresh = false
        // A page that is not the last one leaves the list ready for the next (SUCCESS).
        pager().map { if (it.adState == AdLoadState.NONE && it.items != null) it.copy(adState = AdLoadState.SUCCESS) else it }
            .onEach { loadStateListener(LoadStateEvent(it.adState, refresh)) }
    }
}

/** Shows [items] (a pinned analysis) above the list's rows. */
fun CommentsAdapter.setHeaderItems(items: List<Any>) {
    val ids = items.mapNotNull { (it as? CommentItem)?.id() }.toSet()
    val rest = (0 until itemCount).mapNotNull { getItemOrNull(it) }
        .filterNot { it is CommentItem && it.id() in ids }
    setItems(items + rest)
}

fun CommentsAdapter.updateSavedState(event: SavedStateEvent) = applySavedState(event)
