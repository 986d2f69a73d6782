/*
 * The board page loads its board through the view model from the "id" argument, then follows two
 * state flows: the board fills the name, description and member count, and the post permission
 * shows or hides New post. Posts come through feedsAdapter's paging, which asks the view model for
 * each page, with page 0 meaning a fresh first page. Row taps arrive in onItemChildClick and are
 * routed by the tapped view's id to the view model's more, vote and follow actions. The
 * reloadOnResume flag links the New post tap to onResume, and EventBus events keep rows current
 * while the view lives.
 */
package pdb.app.profilebase.board

import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseFragment
import pdb.app.base.wigets.UserFollowStateView
import pdb.app.common.UserContext
import pdb.app.profilebase.FeedsAdapter
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.FragmentBoardDetailBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.FeedItem
import unnamed.CommentEvent
import unnamed.CommentItem
import unnamed.DeleteEvent
import unnamed.EventBus
import unnamed.FragmentViewBindingProperty
import unnamed.OnItemChildClickListener
import unnamed.startChat

/**
 * The board page ("/board/detail", argument "id"): the board's name, description and members, its
 * posts paged in feed rows (a row opens the post), New post when the user may post here, and share.
 */
class BoardDetailFragment : BaseFragment<BoardDetailViewModel>(
    R.layout.fragment_board_detail, BoardDetailViewModel::class.java
), OnItemChildClickListener {
    private val binding: FragmentBoardDetailBinding by FragmentViewBindingProperty { fragment: Fragment ->
        FragmentBoardDetailBinding.bind(fragment.requireView())
    }
    private val feedsAdapter = FeedsAdapter(false, -1, showBoardName = false, showFollowState = true)
    /** A post may have been made since New post was tapped: the list loads again on return. */
    private var reloadOnResume = false

    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // Only FeedItem rows react; any other row kind, or a position the adapter no longer holds,
        // ends the tap here.
        val item = feedsAdapter.getItemOrNull(position) as? FeedItem ?: return
        val viewModel = defaultViewModel
        when (view.id) {
            // The more menu needs a CommentItem and is handed the board last loaded, which is null
            // if none has arrived yet.
            R.id.ivFeedMore -> viewModel.moreAction(
                childFragmentManager, item as? CommentItem ?: return, view, position, board = viewModel.boardState.value
            )
            // A row whose isVoteUp() is true goes through toggleVote with VoteType.UP, any other
            // row through likeOP; either way a row without a board id is ignored.
            R.id.ivVote, R.id.tvVoteCount -> if (item.isVoteUp()) {
                viewModel.toggleVote(item.boardId() ?: return, item.id(), null, position, VoteType.UP)
            } else {
                viewModel.likeOP(item.boardId() ?: return, item.id(), null, position)
            }
            R.id.ivFollowChatState -> {
                // The same button either opens a chat with the author or changes the follow state,
                // depending on which state the view is showing.
                val state = view as UserFollowStateView
                if (state.isChatState()) {
                    launch { startChat(item.authorUserId()) }
                } else {
                    viewModel.dealUserFollowState(UserContext.currentUserId(), item.author() ?: return, position)
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        // The flag is cleared before refreshing, so one New post tap gives one reload and not a
        // reload on every later resume.
        if (reloadOnResume) {
            reloadOnResume = false
            feedsAdapter.refresh()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // The adapter is a field of the fragment, so it is released when the fragment itself goes,
        // not with each view.
        feedsAdapter.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Without an "id" argument no board is loaded, and the flows below keep their first
        // values.
        arguments?.getString("id")?.let { defaultViewModel.loadBoard(it) }
        launch {
            // A newer board value cancels the handling of an older one; a null board (not yet
            // loaded) leaves the views as they are.
            defaultViewModel.boardState.collectLatest { board ->
                board ?: return@collectLatest
                binding.tvBoardName.text = board.name
                binding.tvBoardDesc.text = board.description.orEmpty()
                binding.tvMemberCount.text = getString(R.string.board_member_count, board.memberCount.toString())
            }
        }
        launch {
            defaultViewModel.canMakePostFlow.collectLatest {
                binding.tvNewPost.visibility = if (it.canMakePost) View.VISIBLE else View.GONE
            }
        }
        // Does nothing until the board has loaded; otherwise it marks reloadOnResume before
        // leaving, so the list loads again on return.
        binding.tvNewPost.setOnClickListener {
            val board = defaultViewModel.boardState.value ?: return@setOnClickListener
            val permission = defaultViewModel.canMakePostFlow.value
            reloadOnResume = true
            Router.toCreatePost(
                BasicCoverNameInfo(board.id, board.name, board.coverUrl()), permission.canPostImage, null, permission.canPostAudio
            )
        }
        binding.tvShareBoard.setOnClickListener {
            // Before the view model has a share link the tap does nothing; a missing board name
            // shares an empty title.
            val link = defaultViewModel.shareLink ?: return@setOnClickListener
            ShareToSheet.show(parentFragmentManager, defaultViewModel.boardState.value?.name.orEmpty(), link, "Board")
        }

        binding.rvBoardPosts.layoutManager = LinearLayoutManager(requireContext())
        // Page 0 is passed as refresh = true, so the view model drops its cursor and starts again
        // from the newest posts; later pages continue from the cursor.
        binding.rvBoardPosts.adapter = feedsAdapter.withPaging(viewLifecycleOwner.lifecycle) { page ->
            defaultViewModel.loadPosts(page == 0)
        }
        feedsAdapter.setOnItemChildClickListener(this)
        // Votes, follows and deletions made here or on a post's page redraw the rows.
        launch {
            // Only DeleteEvent and CommentEvent change rows; every other event is ignored here.
            EventBus.collect { event ->
                when (event) {
                    is DeleteEvent -> feedsAdapter.onDelete(event)
                    is CommentEvent -> feedsAdapter.onCommentEvent(event)
                }
            }
        }
    }
}
