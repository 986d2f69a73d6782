package pdb.app.base.ui

import unnamed.AdLoadState

/**
 * One step of loading a paged list, as a view model emits it: the [items] of the page just loaded
 * (null while loading or after a failure), the load state [adState], [isRefresh] when the items
 * replace the list from its first page instead of being appended, and [dataHasChanged] when the
 * list was changed in place (an item moved or updated) rather than loaded. [hasContent] tells an
 * error that earlier items (a cached page) are still on screen, so it need not blank the list.
 */
data class ListUiState<T>(
  val items: List<T>? = null,
  val adState: AdLoadState = AdLoadState.NONE,
  val isRefresh: Boolean = false,
  val dataHasChanged: Boolean = false,
  val hasContent: Boolean = false,
  /** The cursor of the page after this one (null when the page was not from a cursor). */
  val nextCursor: String? = null,
) {
  /**
   * Same as [adState].
   */
  val status: AdLoadState get() = adState

  companion object
}

/**
 * The first items shown before the network answers (a cached page): they replace the list.
 */
fun <T> ListUiState.Companion.startUiState(items: List<T>): ListUiState<T> =
  ListUiState(items, if (items.isEmpty()) AdLoadState.EMPTY else AdLoadState.SUCCESS, isRefresh = true)

/**
 * A failed load; [hasContent] when earlier items are still shown.
 */
fun <T> ListUiState.Companion.error(hasContent: Boolean = false): ListUiState<T> =
  ListUiState(null, AdLoadState.ERROR, hasContent = hasContent)

/**
 * A load in flight.
 */
fun <T> ListUiState.Companion.loading(): ListUiState<T> = ListUiState(null, AdLoadState.LOADING)

/**
 * The end of the list was reached before: nothing more to load.
 */
fun <T> ListUiState.Companion.noMore(): ListUiState<T> = ListUiState(null, AdLoadState.NO_MORE)
