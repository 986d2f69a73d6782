/*
 * Shows one profile's community board: a header with cover, name, description, member count and
 * join state, a sort/filter bar, and a feed list that loads more pages. The shared
 * ProfileShareState supplies the board. A non-null board fills the header and sets the view
 * model's board id. A null board leaves the header alone and shows or hides a create-board
 * placeholder according to flagState. Filter picks and pull-to-refresh both go through loadFeeds,
 * and every feedsState emission replaces the adapter's list. EventBus events patch the header's
 * join state and feed rows in place without reloading.
 */
package pdb.app.user.profile.community

import android.os.Bundle
import android.view.View
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.onEach
import pdb.app.base.R as BaseR
import pdb.app.base.common.SortFilterSelection
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.ListUiState
import pdb.app.base.ui.StaticLayoutAdapter
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.UserFollowStateView
import pdb.app.profilebase.BaseUserCommentFragment
import pdb.app.profilebase.FeedsAdapter
import pdb.app.profilebase.ProfileShareState
import pdb.app.profilebase.board.join.JoinBoardSheet
import pdb.app.profilebase.post.CreatePostViewModel
import pdb.app.repo.ai.AIFriendAPIModel
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.FeedData
import pdb.app.repo.community.FeedItem
import pdb.app.repo.post.PostData
import pdb.app.user.R
import pdb.app.user.databinding.FragmentProfileCommunityBinding
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.AppEvent
import unnamed.BoardItem
import unnamed.BoardJoinEvent
import unnamed.CommentEvent
import unnamed.CommentItem
import unnamed.ContentEvent
import unnamed.ContentType
import unnamed.EventBus
import unnamed.FragmentViewBindingProperty
import unnamed.OnItemChildClickListener
import unnamed.PositionEvent
import unnamed.PostEvent
import unnamed.ScrollableToTop
import unnamed.UserFollowEvent
import unnamed.bindLoadState
import unnamed.formatK
import unnamed.getRangeKey
import unnamed.getSortKey
import unnamed.isHasPushPost
import unnamed.preventRepeatClick
import unnamed.scrollToItem
import unnamed.roundCorners as setRoundCorner
import unnamed.startChat
import unnamed.topRangeOptions

class ProfileCommunityFragment : BaseUserCommentFragment<ProfileCommunityViewModel>(
    R.layout.fragment_profile_community,
    ProfileCommunityViewModel::class.java
), ScrollableToTop, View.OnClickListener, OnItemChildClickListener {

    /**
     * Bound through BindingFactory, so the binding targets the StateLayout's content view when the
     * fragment root is a StateLayout.
     */
    private val binding: FragmentProfileCommunityBinding by FragmentViewBindingProperty(BindingFactory)

    /**
     * The named flags hide the board name on each row and show the author follow/chat control; the
     * first two arguments are passed as they stand.
     */
    private val feedsAdapter = FeedsAdapter(
        true, -1, showBoardName = false, showFollowState = true
    )

    /**
     * Stays null until onViewCreated builds the wrapped adapter; BoardStateEmitter toggles it
     * through safe calls, so emissions before that point change nothing.
     */
    private var emptyAdapter: StaticLayoutAdapter? = null

    override fun scrollToTop() {
        binding.rvCommunityFeeds.scrollToPosition(0)
    }

    /**
     * Only clicks from a FeedsAdapter are handled, and position always indexes feedsAdapter's own
     * items, not the wrapped adapter's.
     */
    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is FeedsAdapter) {
            when (view.id) {
                R.id.ivFeedMore -> {
                    // Only comment rows open the more menu; other row types return silently, and a
                    // null board state is passed on unchanged.
                    val commentItem = feedsAdapter.getItem(position) as? CommentItem ?: return
                    val sharedViewModel = getViewModel(ProfileShareState::class.java, true)
                    val state = sharedViewModel.boardState.value
                    val viewModel = defaultViewModel
                    viewModel.showMoreOperation(
                        parentFragmentManager, commentItem, view, position,
                        board = state,
                        aiFriendViewModel = getViewModel(AIFriendAPIModel::class.java)
                    )
                }

                pdb.app.profilebase.R.id.ivVote, pdb.app.profilebase.R.id.tvVoteCount -> {
                    val item = feedsAdapter.getItem(position) as? FeedItem ?: return
                    // Acts as a toggle: a row not yet upvoted gets an UP vote, an upvoted row has
                    // its UP vote removed.
                    if (!item.isVoteUp()) {
                        defaultViewModel.toggleVote(
                            item.boardId(),
                            item.id(), null, position, VoteType.UP
                        )
                    } else {
                        defaultViewModel.unVote(
                            item.boardId(), item.id(),
                            null, position, VoteType.UP
                        )
                    }
                }

                pdb.app.profilebase.R.id.ivFollowChatState -> {
                    val item = feedsAdapter.getItem(position) as? FeedItem ?: return
                    val ivFollowChatState = view as UserFollowStateView
                    // In chat state the control shows a spinner while the chat opens;
                    // invokeOnCompletion clears it whether the coroutine finishes, fails or is
                    // cancelled.
                    if (ivFollowChatState.isChatState()) {
                        view.preventRepeatClick(lifecycle)
                        viewHandlerBus {
                            ivFollowChatState.setLoading(true)
                            startChat(item.authorUserId())
                        }.invokeOnCompletion {
                            ivFollowChatState.setLoading(false)
                        }
                    } else {
                        // Otherwise follow or unfollow goes through the view model with the
                        // current user's id; rows with no author are ignored.
                        val userId = userContext.userId()
                        defaultViewModel
                            .dealUserFollowState(userId, item.author() ?: return, position)
                    }
                }

                pdb.app.profilebase.R.id.tvAwardJumpSort -> {
                    // Value 11 matches the award-today option registered in onViewCreated, so the
                    // filter bar lands on that entry.
                    val default = SortOption(getString(WordingR.string.award), 11)
                    binding.searchFilterView.select(default)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        val id = v?.id
        when {
            id == R.id.layoutCreateBoard -> {
                // The create action runs only inside isHasPushPost's callback, and without a
                // source tag on the shared state nothing is created.
                requireContext().isHasPushPost {
                    val viewModel =
                        this@ProfileCommunityFragment.defaultViewModel
                    val sourceTag =
                        this@ProfileCommunityFragment.getViewModel(ProfileShareState::class.java, true)
                            .sourceTag ?: return@isHasPushPost
                    viewModel.createBoard(sourceTag)
                }
            }

            id == pdb.app.profilebase.R.id.joinStateView ||
                    id == pdb.app.profilebase.R.id.ivCover || id == pdb.app.profilebase.R.id.layoutItemBoard || id == R.id.boardInfo -> {
                // Every header click needs a current board; when boardState is null the click is
                // dropped.
                val board = getViewModel(
                    ProfileShareState::class.java, true
                ).boardState.value ?: return
                when (id) {
                    pdb.app.profilebase.R.id.joinStateView -> {
                        v!!.preventRepeatClick(lifecycle)
                        JoinBoardSheet.show(
                            childFragmentManager,
                            userContext, board, v
                        )
                    }

                    pdb.app.profilebase.R.id.ivCover, pdb.app.profilebase.R.id.layoutItemBoard, R.id.boardInfo -> {
                        // Opens the board page only when the board has an id.
                        board.id?.apply(Router::toBoard)
                    }
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in onDestroy rather than onDestroyView because the adapter is a field that
        // lives as long as the fragment, across view recreations.
        feedsAdapter.release()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvCommunityFeeds.layoutManager = LinearLayoutManager(requireContext())
        binding.rvCommunityFeeds.adapter = feedsAdapter
        binding.boardInfo.ivCover.setRoundCorner(4)
        binding.boardInfo.ivCover.setOnClickListener(this)
        binding.boardInfo.root.setOnClickListener(this)
        binding.boardInfo.joinStateView.setOnClickListener(this)
        binding.boardInfo.joinStateView.setOnClickListener(this)
        // The wrapper returned here, not feedsAdapter itself, ends up as the list's adapter; the
        // isLoading lambda reports busy while the refresh layout is refreshing or loading more.
        val adapter = feedsAdapter.withLoadMore(
            lifecycle,
            showLoadMore = false,
            showNoMore = false,
            loadStateHandler = binding.stateLayout.bindLoadState(isLoading = {
                binding.refreshLayout.isRefreshing() || binding.refreshLayout.isLoading()
            }) {
                // Any settled state stops the pull-to-refresh animation, and a refresh result also
                // scrolls back to the first row.
                if (it.loadState != AdLoadState.LOADING) {
                    binding.refreshLayout.finishRefresh()
                }
                if (it.isRefresh) {
                    binding.rvCommunityFeeds.scrollToItem(0)
                }
            },
            onApiRequestMore = {
                defaultViewModel.loadMore()
            }
        ).apply {
            // Hidden until the board state says the create-board entry should show
            addAdapter(0, StaticLayoutAdapter(
                R.layout.view_community_empty_to_create,
                onBindViewHolder = {
                    findViewById<View>(R.id.layoutCreateBoard)
                        .setOnClickListener(this@ProfileCommunityFragment)
                }
            ).also {
                // Kept in the field so board-state changes can toggle it; added at index 0, so it
                // sits above the feed rows.
                emptyAdapter = it
                it.setVisible(false)
            })
        }
        binding.rvCommunityFeeds.adapter = adapter
        defaultViewModel.attach(requireContext(), viewLifecycleOwner.lifecycle)
        viewHandlerBus {
            // Every emitted list state replaces the adapter's items wholesale through
            // BoardListEmitter.
            defaultViewModel.feedsState.collect(BoardListEmitter())
        }
        viewHandlerBus {
            defaultViewModel.loadingState.onEach { loading ->
                if (loading) {
                    showLoading()
                } else {
                    hideLoading()
                }
            }.collect()
        }
        feedsAdapter.setOnItemChildClickListener(this)
        // Tells the parent whether the user is dragging the list
        binding.rvCommunityFeeds.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                runCatching {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            parentFragmentManager.setFragmentResult(
                                "ListScrolling",
                                Bundle().apply { putBoolean("isScrolling", true) }
                            )
                        }

                        RecyclerView.SCROLL_STATE_IDLE -> {
                            parentFragmentManager.setFragmentResult(
                                "ListScrolling",
                                Bundle().apply { putBoolean("isScrolling", false) }
                            )
                        }
                    }
                }
            }
        })
        // The numeric values 1, 2, 3 and 11 are the option keys; only Top carries child options,
        // which loadFeeds reads as the time range.
        binding.searchFilterView.setOptions(
            listOf(
                SortOption(getString(WordingR.string.common_new), 1),
                SortOption(
                    getString(WordingR.string.common_top), 2,
                    topRangeOptions(requireContext())
                ),
                SortOption(
                    "\uD83D\uDE0C " + getString(WordingR.string.common_mime),
                    3
                ),
                SortOption(
                    "\uD83C\uDFC6 " + getString(WordingR.string.award_today),
                    11
                )
            )
        )
        // The clicked value is ignored; both this path and pull-to-refresh read currentSelection,
        // so they load with the same filter.
        binding.searchFilterView.setOnSortFilterClick { value ->
            loadFeeds(binding.searchFilterView.currentSelection())
        }

        binding.refreshLayout.setOnRefreshListener {
            loadFeeds(binding.searchFilterView.currentSelection())
        }

        val sharedViewModel = getViewModel(
            ProfileShareState::class.java, true
        )
        val profileCommunityViewModel = defaultViewModel
        // Links the view model to the shared state before boardState collection starts below.
        profileCommunityViewModel.bindShareState(sharedViewModel)
        viewHandlerBus {
            sharedViewModel.boardState.collect(BoardStateEmitter(this@ProfileCommunityFragment, sharedViewModel))
        }
        viewHandlerBus {
            // EventBus events are handed to ProfileEventHandler, whose type checks decide which
            // adapter update runs.
            EventBus.subscribe(onEvent = ProfileEventHandler(sharedViewModel, this@ProfileCommunityFragment))
        }
        viewHandlerBus {
            val viewModel = getViewModel(CreatePostViewModel::class.java, true)
            // collectLatest drops an older result still being handled; only a SUCCESS carrying a
            // post inserts it at the top, clears the empty state and scrolls up.
            viewModel.createPostResult.collectLatest {
                val post = (it.data as PostData?)?.post
                if (post != null && it.status == AdLoadState.SUCCESS) {
                    feedsAdapter.addToTop(listOf(post))
                    binding.stateLayout.setState(AdLoadState.NONE)
                    binding.rvCommunityFeeds.scrollToPosition(0)
                }
            }
        }
    }

    /**
     * Takes the sort key from the top-level option and the range from its selected child. For
     * example, picking New, which has no child, falls back to 100.getRangeKey(). The adapter is
     * reset after the filter is applied.
     */
    private fun loadFeeds(filterSelection: SortFilterSelection) {
        val profileCommunityViewModel = defaultViewModel
        val keyword = filterSelection.getSortKey()
        var range = filterSelection.selectedChild()?.getSortKey()
        if (range == null) {
            range = 100.getRangeKey()
        }
        profileCommunityViewModel.applyFilter(keyword, range)
        feedsAdapter.reset()
    }

    private object BindingFactory :
        (Fragment) -> FragmentProfileCommunityBinding {
        override fun invoke(fragment: Fragment): FragmentProfileCommunityBinding {
            // If the root is a StateLayout, its content view is bound, or the root itself when
            // contentView() returns null.
            val wigetsStateLayout = fragment.requireView()
            return if (wigetsStateLayout is StateLayout) {
                FragmentProfileCommunityBinding.bind(wigetsStateLayout.contentView() ?: fragment.requireView())
            } else {
                FragmentProfileCommunityBinding.bind(fragment.requireView())
            }
        }
    }

    /**
     * Reacts to board-state emissions on the view lifecycle and needs the fragment's binding to be
     * live.
     */
    private class BoardStateEmitter(private val fragment: ProfileCommunityFragment,
                                    private val state: ProfileShareState) : FlowCollector<BoardItem?> {
        override suspend fun emit(value: BoardItem?) {
            val board = value
            // No board: only placeholder visibility changes, following flagState, and the header
            // keeps its previous content and visibility.
            if (board == null) {
                fragment.emptyAdapter?.setVisible(state.flagState)
                return
            } else {
                fragment.emptyAdapter?.setVisible(false)
                fragment.binding.boardInfo.root.isVisible = true
                fragment.binding.searchFilterView.isVisible = true
                fragment.binding.divider.isVisible = true
            }
            // Re-sent on every non-null emission, even when the same board is emitted again.
            fragment.defaultViewModel.setBoard(board.id)
            Glide.with(fragment)
                .load(board.coverUrl())
                .placeholder(BaseR.color.common_placeholder_color)
                .into(fragment.binding.boardInfo.ivCover)
            fragment.binding.boardInfo.tvName.setText(board.name())
            fragment.binding.boardInfo.tvDesc.setText(board.desc())
            // The member count is shortened by formatK before going into the wording string.
            fragment.binding.boardInfo.tvMemberCount.setText(
                fragment.requireContext().getString(
                    WordingR.string.board_member_count,
                    board.memberCount().formatK()
                )
            )
            fragment.binding.boardInfo.joinStateView.update(board.joinState())
        }
    }

    /**
     * Type checks run in order and the first match returns; a BoardJoinEvent for some other board
     * is not consumed and falls through to the later checks.
     */
    private class ProfileEventHandler(private val state: ProfileShareState,
                                      private val fragment: ProfileCommunityFragment) :
        (AppEvent) -> Unit {
        override fun invoke(event: AppEvent) {
            if (event is BoardJoinEvent) {
                if (state.boardState.value?.id == event.boardId()) {
                    val item = state.boardState.value
                    if (item != null) {
                        // Mutates the shared board item in place, refreshes the header view, then
                        // pushes the same item back through updateBoard with flag true.
                        item.updateJoinState(event.joinState())
                        fragment.binding.boardInfo.joinStateView.update(item.joinState())
                        state.updateBoard(item, true)
                    }
                    return
                }
            }

            if (event is UserFollowEvent) {
                fragment.feedsAdapter.onUserFollowEvent(event)
                return
            }

            // Only content events whose type matches the post type's text reach the adapter.
            if (event is ContentEvent && event.contentType() == ContentType.POST.text) {
                fragment.feedsAdapter.onContentEvent(event)
                return
            }
            // Position events with a negative position are ignored.
            if (event is PositionEvent && event.position >= 0) {
                fragment.feedsAdapter.onPositionEvent(event)
                return
            }

            if (event is PostEvent) {
                fragment.feedsAdapter.onPostEvent(event)
                return
            }

            if (event is CommentEvent) {
                fragment.feedsAdapter.onCommentEvent(event)
            }

        }
    }

    /**
     * Declared inner so it can reach the fragment's feedsAdapter; only value.items is used, and
     * any other state in ListUiState is ignored here.
     */
    private inner class BoardListEmitter : FlowCollector<ListUiState<FeedData>> {
        override suspend fun emit(value: ListUiState<FeedData>) {
            feedsAdapter.submitList(value.items)
        }
    }
}
