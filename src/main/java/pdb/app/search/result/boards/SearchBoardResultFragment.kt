/*
 * Fills the search page's boards tab from the shared search view model. The base tab gets this
 * tab's layout, list and state-view ids and its tab key, and load supplies the data through
 * loadBoards. A tapped board row routes to that board, then logs the click.
 */
package pdb.app.search.result.boards

import android.view.View
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.profilebase.BoardsAdapter
import pdb.app.search.R
import pdb.app.search.result.SearchResultTrack
import pdb.app.search.result.SearchTabFragment
import pdb.app.search.result.SearchingResultViewModel
import unnamed.BoardItem
import unnamed.ListItem

/** The boards tab: the boards found; a row opens its board. */
class SearchBoardResultFragment : SearchTabFragment(
    R.layout.fragment_search_borad_result, R.id.rvBoards, R.id.boardStateLayout,
    SearchingResultViewModel.TAB_BOARDS,
) {
    /**
     * The cast lets a BoardsAdapter, built with enableJoinState off, stand as the
     * BaseAdapter<ListItem> that the base tab expects.
     */
    @Suppress("UNCHECKED_CAST")
    override val adapter = BoardsAdapter(enableJoinState = false) as BaseAdapter<ListItem>

    override suspend fun load(): Any? = viewModel.loadBoards()

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // A null item, or one that is not a BoardItem, ends the click here, so nothing is routed
        // or logged.
        val item = adapter.getItemOrNull(position) as? BoardItem ?: return
        Router.toBoard(item.id)
        // The board name is logged lowercased, so "Anime" is logged as "anime".
        SearchResultTrack.logClick("board", item.name().lowercase())
    }
}
