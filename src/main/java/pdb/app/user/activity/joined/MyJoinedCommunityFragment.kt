/*
 * Shows the boards a user has joined, with a total count, and lets the viewer open a board or
 * change their join state. The board list is loaded once through the adapter's paging binding,
 * which also drives the state layout. Row clicks come back through onItemChildClick. Three
 * coroutines tied to the view collect the view model's board list, its total count and EventBus
 * join-state events, and push each value into the adapter or the total text.
 */
package pdb.app.user.activity.joined

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.profilebase.BaseUserCommentFragment
import pdb.app.profilebase.BoardsAdapter
import pdb.app.profilebase.R
import pdb.app.profilebase.board.join.JoinBoardSheet
import pdb.app.user.R.layout
import pdb.app.user.activity.PDBUserCommunityViewModel
import pdb.app.user.databinding.LayoutTotalSortAndListBinding
import pdb.app.wording.R.string
import unnamed.BoardItem
import unnamed.JoinStateChangedEvent as JoinStateChanged
import unnamed.OnItemChildClickListener
import unnamed.attachLifecycle
import unnamed.viewModel
import unnamed.viewBinding
import unnamed.EventBus
import unnamed.bindLoadState

class MyJoinedCommunityFragment :
    BaseUserCommentFragment<PDBUserCommunityViewModel>(
        layout.layout_total_sort_and_list,
        PDBUserCommunityViewModel::class.java
    ), OnItemChildClickListener {
    private val binding by viewBinding(LayoutTotalSortAndListBinding::bind)
    private val boardsAdapter = BoardsAdapter()
    /**
     * Reads the required "uid" argument on first use. It throws if the argument is missing or
     * null.
     */
    private val userId by lazy { requireNotNull(requireArguments().getString("uid")) }

    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is BoardsAdapter) {
            val item = adapter.getItem(position) as BoardItem
            when (view.id) {
                R.id.layoutItemBoard -> {
                    (adapter.getItem(position) as BoardItem).updateUnread(0)
                    adapter.notifyItemChanged(position)
                    Router.toBoard(item.id)
                }

                R.id.joinStateView -> {
                    // The join sheet opens only when the listed user differs from the context
                    // user's id.
                    if (userId != userContext.userId()) {
                        view.attachLifecycle(lifecycle)
                        JoinBoardSheet.show(childFragmentManager, userContext, item, view, position)
                    }
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvResults.layoutManager = LinearLayoutManager(requireContext())
        boardsAdapter.setOnItemChildClickListener(this)
        binding.searchFilterView.isVisible = false

        binding.stateLayout.setContentViews(
            binding.searchFilterView,
            binding.rvResults,
            binding.tvTotal,
            binding.bg
        )

        // A retry reloads through the view model and puts the adapter back into its loading
        // display.
        binding.stateLayout.setOnErrorRetryClick {
            viewModel.refresh()
            boardsAdapter.showLoading(true)
        }

        // Auto-refresh and load-more are off, so only the loader's single call to loadJoinedBoards
        // for this user fills the list.
        binding.rvResults.setAdapter(
            boardsAdapter.bindPaging(
                lifecycle = lifecycle,
                autoRefresh = false,
                enableLoadMore = false,
                stateLayout = binding.stateLayout.bindLoadState(isLoading = { true }) {},
                loader = { viewModel.loadJoinedBoards(userId) }
            )
        )

        launchOnView {
            viewModel.boards().collect {
                // Each emission replaces the adapter's whole item list.
                boardsAdapter.setItems(it)
            }
        }

        launchOnView {
            viewModel.totalCount().collect {
                binding.tvTotal.text = getString(string.x_total, it)
            }
        }
        launchOnView {
            EventBus.collect {
                // Only join-state events reach the adapter, and every other event type is dropped.
                if (it is JoinStateChanged) {
                    boardsAdapter.onJoinStateChanged(it)
                }
            }
        }
    }
}
