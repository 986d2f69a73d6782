/*
 * Turns load progress into centered placeholder views. LoadState picks a loading, error or empty
 * indicator from an AdLoadState and passes error taps to an optional callback. PagingState reads
 * the refresh state of a Paging source and retries the paging items when the error view is tapped.
 */
package unnamed

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.paging.LoadState
import androidx.paging.compose.LazyPagingItems
import pdb.app.base.R

// Shows a centered loading, error or empty view for the given state; hidden for any other state.
@Composable
fun LoadState(
    modifier: Modifier = Modifier,
    state: AdLoadState,
    paddingValues: PaddingValues = PaddingValues(0.dp),
    onErrorClick: (() -> Unit)? = null
) {

    // Visibility is animated, so moving into or out of LOADING, EMPTY or ERROR transitions the
    // indicator instead of swapping it instantly.
    AnimatedVisibility(
        visible = when (state) {
            AdLoadState.LOADING, AdLoadState.EMPTY, AdLoadState.ERROR -> true
            else -> false
        },
        modifier = modifier
    ) {
        Box(
            modifier = Modifier.padding(paddingValues),
            contentAlignment = Alignment.TopStart
        ) {
            // The else branch can be reached while the exit animation still composes content after
            // state has left the three visible values.
            when(state) {
                AdLoadState.LOADING -> {
                    LoadingView(Modifier.align(Alignment.Center), colorResource(id = R.color.gray_02))
                }
                AdLoadState.ERROR -> {
                    ErrorView(Modifier.align(Alignment.Center)) {
                        // With a null onErrorClick, tapping the error view does nothing.
                        onErrorClick?.invoke()
                    }
                }
                AdLoadState.EMPTY -> {
                    EmptyView(Modifier.align(Alignment.Center))
                }
                else -> {}
            }
        }
    }
}

@Composable
fun PagingState(paging: LazyPagingItems<out Any>) {
    // Only source.refresh is checked, so append or prepend loads show no indicator here; each case
    // draws a full-width box padded by 24 dp.
    when(val refresh = paging.loadState.source.refresh) {
        is LoadState.Error -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                ErrorView(Modifier.align(Alignment.Center)) {
                    // Asks the paging items to repeat the failed load.
                    paging.retry()
                }
            }
        }
        is LoadState.Loading -> {
            Box(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(24.dp),
                contentAlignment = Alignment.TopStart
            ) {
                LoadingView(Modifier.align(Alignment.Center), colorResource(id = R.color.gray_02))
            }
        }
        is LoadState.NotLoading -> {
            // The empty view appears only after a refresh finishes with zero items; NotLoading
            // with items draws nothing.
            if (paging.itemCount <= 0) {
                Box(
                    modifier = Modifier
                        .fillMaxWidth()
                        .padding(24.dp),
                    contentAlignment = Alignment.TopStart
                ) {
                    EmptyView(Modifier.align(Alignment.Center))
                }
            }
        }
        else -> {}
    }
}
