package unnamed

import android.content.Context
import android.view.View
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.paging.Pager
import androidx.recyclerview.widget.ConcatAdapter
import com.applovin.mediation.nativeAds.MaxNativeAdView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseAdapter
import pdb.app.profilebase.comment.CommentPage
import pdb.app.profilebase.comment.CommentPageSource
import pdb.app.profilebase.comment.CommentsAdapter
import pdb.app.base.ui.ListUiState
import pdb.app.base.wigets.LoadStatusView
import pdb.app.network.ResultCursor
import pdb.app.repo.profile.Profile

/** The pager of a list of profiles (the recently saved profiles strip). */
class PagingWrapper(private val pager: Pager<String, Profile>) {
    fun pager(): Pager<String, Profile> = pager
}

typealias SavedProfilesState = PagingWrapper

/** The whole list a feed has loaded so far, in [data] (null before the first page). */
data class LoadedState(val data: List<*>? = null) {
    companion object
}

fun LoadedState.Companion.createLoadedState(list: List<*>): LoadedState = LoadedState(list)

fun MutableStateFlow<LoadedState>.updateLoadedState(list: List<*>) {
    value = value.copy(data = list)
}

/** The load state of a page that brought [items]: EMPTY, NO_MORE at the last page, else SUCCESS. */
fun ResultCursor<*>.adLoadStateOf(items: List<*>): AdLoadState = when {
    items.isEmpty() && data.cursor.isNoMore -> AdLoadState.EMPTY
    data.cursor.isNoMore -> AdLoadState.NO_MORE
    else -> AdLoadState.SUCCESS
}

fun Analytics.get(): Analytics = this

fun Analytics.getInstance(): Analytics = this

/**
 * Native ads in a feed. The ad network is the ads stand-in ([AdManager]), which loads no ad, so
 * [preload] finds none and no ad view is built.
 */
abstract class BaseNativeAdLoader(protected val context: Context) {
    private var released = false

    abstract fun createAdView(context: Context): MaxNativeAdView

    /** Asks the ad network for one more ad; the stand-in has none to give. */
    fun preload(): MaxNativeAdView? = null.takeUnless { released }

    fun release() {
        released = true
    }
}

typealias MaxNativeAdLoader = BaseNativeAdLoader

/** The padding of an ad's small buttons and icons. */
fun View.applyStyle() = setPadding(4.dp, 4.dp, 4.dp, 4.dp)

fun View.addDefaultPadding() = applyStyle()

/**
 * Plans the ad rows of a feed: one after every [interval] items, each asked of the loader. With
 * the ads stand-in no ad loads, so no row is added.
 */
class FeedAdapter(
    adInterval: Int = 3,
    analytics: Analytics? = null,
    isHome: Boolean = false,
    interval: Int = adInterval,
    enabled: Boolean = true,
) {
    private val every = interval.coerceAtLeast(1)
    private var on = enabled
    private var loader: BaseNativeAdLoader? = null
    private var planned = 0

    fun attachLoader(loader: BaseNativeAdLoader) {
        this.loader = loader
    }

    fun setLoader(loader: BaseNativeAdLoader) = attachLoader(loader)

    fun setEnabled(enabled: Boolean) {
        on = enabled
    }

    fun submit(items: List<*>) {
        if (!on) return
        while (planned < items.size / every) {
            loader?.preload()
            planned++
        }
    }

    fun update(items: List<*>) = submit(items)

    /** The list starts again, so its ad slots are planned again. */
    fun notifyDataChanged() {
        planned = 0
    }

    fun refresh() = notifyDataChanged()
}

typealias FeedUpdater = FeedAdapter

/** A tab page that the home bar's second tap sends back to its top. */
interface Reselectable {
    fun onReselected()
}

interface ScrollToTopCallback : Reselectable {
    fun scrollToTop()

    override fun onReselected() = scrollToTop()
}

interface FeedCallbacks : Reselectable {
    fun onScrollToTop()

    override fun onReselected() = onScrollToTop()
}

/** Runs [block] while the fragment's view is resumed (on screen), again each time it returns. */
fun Fragment.launchWhenVisible(block: suspend CoroutineScope.() -> Unit): Job =
    viewLifecycleOwner.lifecycleScope.launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.RESUMED, block)
    }

/** Redraws the row of the item saved or unsaved. */
fun CommentsAdapter.applySavedState(event: SavedStateEvent) =
    notifyItemChanged(items.indexOfFirst { (it as? CommentItem)?.id() == event.id })

/**
 * Pages a list whose view model also hands the whole list to the adapter: [loader] gives the steps
 * of one page (the last step with items is the page), whose states the [statusView] shows; the next
 * page loads at the list's end, and the comment list's own refresh and retry load again.
 */
fun BaseAdapter<*>.withLoadStatus(
    lifecycle: Lifecycle,
    showLoadingOnEmpty: Boolean = true,
    showNoMoreFooter: Boolean = true,
    statusView: LoadStatusView? = null,
    loader: () -> Flow<ListUiState<*>>,
): ConcatAdapter {
    val onState = { s: AdLoadState ->
        if (showLoadingOnEmpty || s != AdLoadState.LOADING || items.isNotEmpty()) statusView?.setState(s)
    }
    val concat = if (this is CommentsAdapter) {
        withLoadState(lifecycle, onState) {
            CommentPageSource {
                var page: ListUiState<*>? = null
                loader().collect { if (it.items != null || page == null) page = it }
                val last = page
                if (last?.adState == AdLoadState.ERROR) throw IllegalStateException("feed page failed")
                CommentPage(last?.items.orEmpty().filterNotNull(), "next".takeIf { last?.adState == AdLoadState.SUCCESS })
            }
        }
    } else {
        AdapterPaging(this, lifecycle, true, { e -> onState(e.loadState) }) { loader().map { it.copy(items = null) } }.start(true)
    }
    statusView?.let { concat.addAdapter(pdb.app.base.ui.CustomViewAdapter { it }) }
    return concat
}

/** Whether [other] holds the same items in the same order, as [same] compares them. */
fun <T> List<T>.compare(other: List<T>, same: (T, T) -> Boolean): Boolean =
    size == other.size && indices.all { same(other[it], this[it]) }
