package unnamed

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import pdb.app.base.R
import pdb.app.wording.R.string

/**
 * The load state over a list or a text: a spinner while loading, a note when empty, a tap-to-retry
 * line on error (calling [onRetry]); nothing otherwise.
 */
@Composable
fun LoadStateView(
    modifier: Modifier = Modifier,
    loadState: AdLoadState,
    onRetry: () -> Unit = {},
) {
    Box(modifier = modifier.padding(16.dp), contentAlignment = Alignment.Center) {
        when (loadState) {
            AdLoadState.LOADING -> CircularProgressIndicator()
            AdLoadState.EMPTY -> Text(stringResource(string.load_state_empty), color = colorResource(R.color.gray_02))
            AdLoadState.ERROR -> Text(
                stringResource(string.common_tap_to_retry),
                color = colorResource(R.color.sematic_link),
                modifier = Modifier.clickable { onRetry() },
            )
            else -> Unit
        }
    }
}

/** The refresh load state of a paged list: loading, error (tap retries), empty once loaded. */
@Composable
fun androidx.paging.compose.LazyPagingItems<out Any>.LoadStateView(modifier: Modifier = Modifier) {
    val state = when (loadState.refresh) {
        is androidx.paging.LoadState.Loading -> AdLoadState.LOADING
        is androidx.paging.LoadState.Error -> AdLoadState.ERROR
        else -> if (itemCount <= 0) AdLoadState.EMPTY else AdLoadState.SUCCESS
    }
    LoadStateView(modifier, state) { retry() }
}
