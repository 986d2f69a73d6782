/*
 * Builds a screen entirely in code: a top bar over a four-column grid of the group's members. Both
 * are fed from ManageGroupInfoViewModel, which is scoped to the activity, so fragments of the same
 * activity share one instance. Each state the view model emits resets the bar title with the
 * member count and hands the list to the adapter.
 */
package pdb.app.chat.groups

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.launch
import pdb.app.base.R as BaseR
import pdb.app.base.wigets.AppTopBar
import pdb.app.wording.R as WordingR
import unnamed.getColorCompat
import unnamed.navigateBack

/** Every member of the group of [ManageGroupInfoViewModel], four to a row. */
class AllMembersFragment : Fragment() {

    private val viewModel by activityViewModels<ManageGroupInfoViewModel>()
    private val adapter = GroupMembersAdapter()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val bar = AppTopBar(context).apply {
            setClickListener { if (it.id == BaseR.id.nav_back) navigateBack() }
        }
        val list = RecyclerView(context).apply {
            layoutManager = GridLayoutManager(context, 4)
            adapter = this@AllMembersFragment.adapter
        }
        // Collection runs in the view lifecycle's scope, so it stops when the view is destroyed. A
        // null owner starts nothing.
        viewLifecycleOwnerLiveData.observe(viewLifecycleOwner) { owner ->
            owner?.lifecycleScope?.launch {
                viewModel.state.collect { state ->
                    val members = state.members.value.orEmpty()
                    // A null member list counts as empty. For example, 12 members give the title
                    // text followed by " ( 12 )".
                    bar.setTitle(getString(WordingR.string.chat_group_view_all_members) + " ( ${members.size} )")
                    adapter.submitList(members)
                }
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // A clickable root takes the touches itself, so they do not reach views drawn beneath
            // this screen.
            isClickable = true
            setBackgroundColor(context.getColorCompat(BaseR.color.content_bg))
            addView(bar, LinearLayout.LayoutParams(-1, -2))
            // Height 0 with weight 1 lets the grid fill whatever height the bar leaves.
            addView(list, LinearLayout.LayoutParams(-1, 0, 1f))
        }
    }
}
