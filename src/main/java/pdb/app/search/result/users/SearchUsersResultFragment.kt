/*
 * Fills the users tab with users that loadUsers supplies, shown as UsersAdapter rows. A tap routes
 * to the user's page only when it lands on the row's user layout, then logs the click with the
 * lowercased name.
 */
package pdb.app.search.result.users

import android.view.View
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.profilebase.UsersAdapter
import pdb.app.repo.user.User
import pdb.app.search.R
import pdb.app.search.result.SearchResultTrack
import pdb.app.search.result.SearchTabFragment
import pdb.app.search.result.SearchingResultViewModel

/** The users tab: the users found (blocks left out by the server), as [UsersAdapter] rows; a row opens the user's page. */
class SearchUsersResultFragment : SearchTabFragment(
    R.layout.fragment_search_users_result, R.id.rvUsers, R.id.searchUserRoot,
    SearchingResultViewModel.TAB_USERS,
) {
    /**
     * Built with routeToUser off, so this fragment does the routing in onItemClick.
     */
    override val adapter = UsersAdapter(routeToUser = false)

    override suspend fun load(): Any? = viewModel.loadUsers()

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // Only taps whose view is the layoutItemUser row count; taps on other child views of the
        // row are ignored.
        if (view.id != ProfileBaseR.id.layoutItemUser) return
        val user = adapter.getItemOrNull(position) as? User ?: return
        Router.toUser(user.id, activity)
        // Logged only after routing has been asked for, under the "user" kind.
        SearchResultTrack.logClick("user", user.name().lowercase())
    }
}
