package pdb.app.search.result.users

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.repo.user.User
import pdb.app.search.R
import pdb.app.search.result.SearchResultTrack
import pdb.app.search.result.SearchTabFragment
import pdb.app.search.result.SearchingResultViewModel
import unnamed.ListItem
import unnamed.dp

/** The users tab: the users found (blocks left out by the server); a row opens the user's page. */
class SearchUsersResultFragment : SearchTabFragment(
    R.layout.fragment_search_users_result, R.id.rvUsers, R.id.searchUserRoot,
    SearchingResultViewModel.TAB_USERS,
) {
    override val adapter = UserRowsAdapter()

    override suspend fun load(): Any? = viewModel.loadUsers()

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        val user = adapter.getItemOrNull(position) as? User ?: return
        Router.toUser(user.id, activity)
        SearchResultTrack.logClick("user", user.name().lowercase())
    }

    /** One line per user: the name and the bio. */
    class UserRowsAdapter : BaseAdapter<ListItem>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<ListItem> {
            val text = PBDTextView(parent.context).apply {
                setPadding(16.dp, 12.dp, 16.dp, 12.dp)
                layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            }
            return object : BaseViewHolder<ListItem>(text, this) {
                init {
                    bindClickListener(text)
                }

                override fun onBindPayloads(data: ListItem, position: Int, payloads: MutableList<Any>?) {
                    val user = data as User
                    (itemView as TextView).text = listOf(user.name(), user.bio).filter { it.isNotEmpty() }.joinToString("\n")
                }
            }
        }
    }
}
