/*
 * Fills the profile-lists tab from the shared search view model, with data that loadProfileLists
 * supplies through load. A tapped row that holds a ProfileListItem routes to that subcategory by
 * id, then logs the click with the list's name.
 */
package pdb.app.search.result.profilelist

import android.view.View
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.profilebase.ProfileListsAdapter
import pdb.app.search.R
import pdb.app.search.result.SearchResultTrack
import pdb.app.search.result.SearchTabFragment
import pdb.app.search.result.SearchingResultViewModel
import unnamed.ProfileListItem

/** The profile lists tab: the subcategories found; a row opens its list. */
class SearchProfileListResultFragment : SearchTabFragment(
    R.layout.fragment_search_profile_list, R.id.rvProfileList, R.id.searchSubcategoryRoot,
    SearchingResultViewModel.TAB_PROFILE_LISTS,
) {
    override val adapter = ProfileListsAdapter()

    override suspend fun load(): Any? = viewModel.loadProfileLists()

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // A null item, or one that is not a ProfileListItem, returns before any routing or
        // logging.
        val item = adapter.getItemOrNull(position) as? ProfileListItem ?: return
        Router.toSubcategory(item.id())
        // Logged after routing, under the "subcategory" kind with the name lowercased.
        SearchResultTrack.logClick("subcategory", item.name().lowercase())
    }
}
