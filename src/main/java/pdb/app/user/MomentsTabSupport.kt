package pdb.app.user

import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.ConcatAdapter
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.ui.BaseFragment
import pdb.app.user.moments.MomentsAdapter
import unnamed.LikeVoteEvent

// Names the moments tab (UserMomentsTabFragment) uses on its list, its view model and itself.

/** A vote change from [HomeUserProfileViewModel.momentDiffs] shown on its row. */
fun MomentsAdapter.applyDiff(vote: LikeVoteEvent) = onLikeVoteChanged(vote)

/** Resumed and not hidden. */
val Fragment.isVisibleState: Boolean get() = isResumed && !isHidden

fun BaseFragment<*>.showLoading() = showBlockAlert()

fun BaseFragment<*>.hideLoading() = dismissLoading()

/** Asks for the first page again. */
fun BaseAdapter<*>.reload() = reloadLoadState()

/**
 * The list with [loading] as its footer; [onReachEnd] asks for the next page, once when the list
 * starts and then whenever it is scrolled to its end.
 */
@Suppress("UNUSED_PARAMETER")
fun BaseAdapter<*>.withLoadState(
    lifecycle: Lifecycle,
    hasHeader: Boolean,
    hasFooter: Boolean,
    reverseLayout: Boolean,
    loading: LoadStatusView,
    onReachEnd: () -> Unit,
): ConcatAdapter {
    val concat = withLoadState(lifecycle, listStateView = loading, requestNext = onReachEnd)
    lifecycle.coroutineScope.launch { lifecycle.withStarted { onReachEnd() } }
    return concat
}
