/*
 * Requests more grid items when the visible window nears the end of the list, and reports when
 * scrolling starts and stops. While scrolling, each composition compares the items left past the
 * window against loadThreshold. The DisposableEffect's cleanup runs once scrolling ends and that
 * branch leaves composition. When idle, it requests more whenever the last visible item is at the
 * final or next-to-final index.
 */
package pdb.app.compose

import androidx.compose.foundation.lazy.grid.LazyGridState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue

@Composable
fun GridLoad(
    gridState: LazyGridState,
    loadThreshold: Int = 4,
    onRequestLoadMore: () -> Unit,
    onStopScroll: (() -> Unit)? = null,
    onScroll: (() -> Unit)? = null,
) {
    var scrollFlag by remember { mutableIntStateOf(0) } // 0 = not started, 1 = scrolling, -1 = idle

    val layoutInfo by remember {
        derivedStateOf {
            gridState.layoutInfo
        }
    }

    if (gridState.isScrollInProgress) {
        DisposableEffect(Unit) {
            onDispose {
                scrollFlag = -1
                onStopScroll?.invoke()
                gridState.layoutInfo
                    .visibleItemsInfo
                    .takeIf { it.isNotEmpty() }
                    ?.let { visibleItems ->
                        val totalCount = gridState.layoutInfo.totalItemsCount
                        val firstVisibleItemIndex = visibleItems.first().index
                        if (totalCount - firstVisibleItemIndex - visibleItems.size < loadThreshold) {
                            onRequestLoadMore()
                        }
                    }
            }
        }

        // onScroll fires once per scroll, because the flag is 0 or -1 on the first scrolling
        // composition and 1 afterwards.
        if (scrollFlag != 1) {
            onScroll?.invoke()
        }
        scrollFlag = 1
        layoutInfo
            .visibleItemsInfo
            .takeIf { it.isNotEmpty() }
            ?.let { visibleItems ->
                val totalCount = layoutInfo.totalItemsCount
                val firstVisibleItemIndex = visibleItems.first().index
                // Example: 100 items, first visible index 90 and 8 visible leaves 2, under the
                // default 4, so a request is made; this repeats on every composition that passes
                // the test.
                if (totalCount - firstVisibleItemIndex - visibleItems.size < loadThreshold) {
                    onRequestLoadMore()
                }
            }
    } else {
        if (layoutInfo.visibleItemsInfo.isNotEmpty() &&
            layoutInfo.totalItemsCount - layoutInfo.visibleItemsInfo.last().index <= 1
        ) {
            onRequestLoadMore()
        }
    }
}
