/*
 * Cleanup object for a scroll-tracking effect: on dispose it marks the flag idle, fires
 * onStopScroll, and requests more items if the list end lies within loadThreshold of the visible
 * window. scrollFlag, listState and onRequestLoadMore are lateinit and must be set before dispose
 * runs.
 */
package pdb.app.compose

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.DisposableEffectResult
import androidx.compose.runtime.MutableIntState

class ListLoadDisposable : DisposableEffectResult {

    lateinit var scrollFlag: MutableIntState
    lateinit var listState: LazyListState

    var index: Int = 0
    var loadThreshold: Int = 0
    var onStopScroll: (() -> Unit)? = null
    lateinit var onRequestLoadMore: () -> Unit

    override fun dispose() {
        scrollFlag.intValue = -1
        onStopScroll?.invoke()
        listState.layoutInfo.visibleItemsInfo
            .run {
                takeIf { it.isNotEmpty() }
                    ?.let { visibleItems ->
                        val totalCount = listState.layoutInfo.totalItemsCount
                        // An out-of-range index falls back to the first visible item.
                        val firstVisibleItemIndex = getOrNull(index) ?: first()
                        if (totalCount - firstVisibleItemIndex.index - visibleItems.size < loadThreshold) {
                            onRequestLoadMore()
                        }
                    }
            }
    }
}
