package unnamed

import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

/**
 * The load state over a list or a text ([LoadState] of PagingEx): a spinner while loading, a note
 * when empty, a retry on error (calling [onRetry]); nothing otherwise.
 */
@Composable
fun LoadStateView(
    modifier: Modifier = Modifier,
    loadState: AdLoadState,
    onRetry: () -> Unit = {},
) = LoadState(modifier, loadState, onErrorClick = onRetry)

/** The refresh load state of a paged list ([PagingState] of PagingEx). */
@Composable
fun androidx.paging.compose.LazyPagingItems<out Any>.LoadStateView() = PagingState(this)
