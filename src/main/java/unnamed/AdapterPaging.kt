package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.coroutineScope
import androidx.lifecycle.withStarted
import androidx.recyclerview.widget.ConcatAdapter
import androidx.recyclerview.widget.RecyclerView
import java.util.WeakHashMap
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.ListUiState

/**
 * Paging of a list adapter: a loader called for the first page (a refresh) and for each next page
 * when the list is scrolled to its end. The loader may return a [Flow] of [ListUiState] (each step
 * applied), one [ListUiState], a plain list (one page), or nothing (its view model then hands the
 * whole list to [submitItems]). Each step's state goes to the listener as a [LoadStateEvent].
 */
class AdapterPaging(
    private val adapter: BaseAdapter<*>,
    private val lifecycle: Lifecycle,
    private val enableLoadMore: Boolean,
    private val listener: ((LoadStateEvent) -> Unit)?,
    private val loader: suspend (Int) -> Any?,
) {
    private var job: Job? = null
    private var page = 0
    private var state = AdLoadState.NONE
    private var scrollList: RecyclerView? = null

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (enableLoadMore && state == AdLoadState.SUCCESS && job?.isActive != true &&
                !recyclerView.canScrollVertically(1)
            ) {
                load(false)
            }
        }
    }

    /** Loads the first page again; the list is replaced when it arrives. */
    fun refresh() = load(true)

    fun load(isRefresh: Boolean) {
        job?.cancel()
        if (isRefresh) page = 0
        attachScroll()
        job = lifecycle.coroutineScope.launch {
            emit(AdLoadState.LOADING, isRefresh)
            val result = runCatching { loader(page) }.getOrElse {
                if (it is kotlinx.coroutines.CancellationException) throw it
                AppLog.e("AdapterPaging", it)
                emit(AdLoadState.ERROR, isRefresh)
                return@launch
            }
            when (result) {
                is Flow<*> -> runCatching { result.collect { apply(it, isRefresh) } }.onFailure {
                    if (it is kotlinx.coroutines.CancellationException) throw it
                    emit(AdLoadState.ERROR, isRefresh)
                }
                is ListUiState<*> -> apply(result, isRefresh)
                is List<*> -> apply(ListUiState(result, loadStateOf(result)), isRefresh)
                // the view model hands the items to the adapter itself
                else -> emit(loadStateOf(adapter.items), isRefresh)
            }
            page++
        }
    }

    private fun apply(step: Any?, isRefresh: Boolean) {
        val s = step as? ListUiState<*> ?: return
        val refresh = isRefresh || s.isRefresh
        s.items?.let { items ->
            @Suppress("UNCHECKED_CAST")
            val a = adapter as BaseAdapter<Any?>
            if (refresh) a.setItems(items) else a.setItems(a.items + items)
        }
        val st = if (refresh && s.adState == AdLoadState.SUCCESS && adapter.items.isEmpty()) AdLoadState.EMPTY else s.adState
        emit(st, refresh)
    }

    private fun emit(s: AdLoadState, isRefresh: Boolean) {
        state = s
        listener?.invoke(LoadStateEvent(s, isRefresh))
    }

    private fun attachScroll() {
        val rv = adapter.recyclerView ?: return
        if (scrollList === rv) return
        scrollList?.removeOnScrollListener(scrollListener)
        rv.addOnScrollListener(scrollListener)
        scrollList = rv
    }

    fun start(loadOnStart: Boolean): ConcatAdapter {
        pagings[adapter] = this
        if (loadOnStart) {
            lifecycle.coroutineScope.launch { lifecycle.withStarted { } ; refresh() }
        }
        return ConcatAdapter(adapter).also { adapter.concatAdapter = it }
    }

    companion object {
        private val pagings = WeakHashMap<BaseAdapter<*>, AdapterPaging>()

        fun of(adapter: BaseAdapter<*>): AdapterPaging? = pagings[adapter]
    }
}

// Paging names some callers import for adapters without such a member.

/** Loads the list again from its first page. */
fun BaseAdapter<*>.reload(scrollToTop: Boolean = false) = refresh(scrollToTop)

/** Replaces the whole list. */
@Suppress("UNCHECKED_CAST")
fun BaseAdapter<*>.submitItems(list: List<*>) = (this as BaseAdapter<Any?>).setItems(list)
