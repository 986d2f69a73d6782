/*
 * Fills the top tab with the mixed rows that loadTop supplies, shown through a TopResultAdapter.
 * Two buttons ask the view model for the boards and users tabs by sending events. A row tap routes
 * by the item's type: profiles open the profile, and profile lists open the subcategory.
 */
package pdb.app.search.result.top

import android.os.Bundle
import android.view.View
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.repo.profile.ProfileItem
import pdb.app.search.R
import pdb.app.search.result.SearchResultTrack
import pdb.app.search.result.SearchTabFragment
import unnamed.BoardsMoreEvent
import unnamed.ListItem
import unnamed.ProfileListItem
import unnamed.UsersMoreEvent

/** The top tab: the first profiles and profile lists found, and links to the boards and users tabs. */
class SearchTopResultFragment : SearchTabFragment(
    R.layout.fragment_search_result_top, R.id.rvTopResults, R.id.noResultRoot, "top",
) {
    override val adapter = TopResultAdapter()

    override suspend fun load(): Any? = viewModel.loadTop()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The buttons only send events on the view model; the tab switch is up to whoever collects
        // them. The !! makes a layout without these ids fail as soon as the view is created.
        view.findViewById<View>(R.id.btnSearchBoard)!!.setOnClickListener { viewModel.sendEvent(BoardsMoreEvent) }
        view.findViewById<View>(R.id.btnSearchUsers)!!.setOnClickListener { viewModel.sendEvent(UsersMoreEvent) }
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // The nullable cast lets a missing item fall through the when. Other row types, such as
        // keyword rows, do nothing on tap.
        when (val item = adapter.getItemOrNull(position) as ListItem?) {
            is ProfileItem -> {
                Router.toProfile(item.id())
                // Profiles are logged by their title and lists by their name, both lowercased.
                SearchResultTrack.logClick("profile", item.title().lowercase())
            }
            is ProfileListItem -> {
                Router.toSubcategory(item.id())
                SearchResultTrack.logClick("subcategory", item.name().lowercase())
            }
        }
    }
}
