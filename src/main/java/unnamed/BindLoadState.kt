package unnamed

import pdb.app.base.wigets.StateLayout

/**
 * One load of a paged list: its [loadState] and whether it reloads the list from the first page
 * ([isRefresh]) rather than appending the next page.
 */
data class LoadStateEvent(val loadState: AdLoadState, val isRefresh: Boolean) {
    /** Same as [loadState]. */
    val status: AdLoadState get() = loadState

    /** Same as [loadState]. */
    fun loadState(): AdLoadState = loadState

    /** Same as [loadState]. */
    fun status(): AdLoadState = loadState

    /** The state for the list's [StateLayout]: same as [loadState]. */
    fun viewState(): AdLoadState = loadState

    /** Same as [isRefresh]. */
    @JvmName("isRefreshLoad")
    fun isRefresh(): Boolean = isRefresh
}

/**
 * Returns a load-state handler for a list adapter that shows each refresh's state on this layout
 * (loading, empty, error, or the content) and then calls [loadStateCallback]. Loading is not
 * shown on the layout while [isLoading] says another indicator (pull to refresh) already shows
 * it; loads of further pages leave the layout on its content.
 */
fun StateLayout.bindLoadState(
    isLoading: () -> Boolean = { false },
    loadStateCallback: (LoadStateEvent) -> Unit,
): (LoadStateEvent) -> Unit = { event ->
    val layoutState = when {
        !event.isRefresh -> AdLoadState.NONE
        event.loadState == AdLoadState.LOADING -> if (isLoading()) AdLoadState.NONE else AdLoadState.LOADING
        event.loadState == AdLoadState.EMPTY || event.loadState == AdLoadState.ERROR -> event.loadState
        else -> AdLoadState.NONE
    }
    setState(layoutState)
    loadStateCallback(event)
}
