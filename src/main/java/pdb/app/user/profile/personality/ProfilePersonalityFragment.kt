/*
 * Shows one profile's personality comment feed, with a sort filter, pull-to-refresh and ads mixed
 * into the list. onViewCreated wires everything to the view model. Sort clicks and refreshes go
 * through applySort, which resets the view model's filters and clears the adapter. Collecting
 * uiStateFlow then pushes the new items back into the adapter. EventBus events patch single
 * comments in place. The shared ProfileShareState and ProfileDetailViewModel supply the header
 * item, the share color and the pinning check, and the profile id always comes from the "id"
 * argument written by newInstance.
 */
package pdb.app.user.profile.personality

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.common.SortFilterSelection
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseStateFragment
import pdb.app.base.ui.EmptySpaceAdapter
import pdb.app.base.wigets.StateLayout
import pdb.app.common.UserContext
import pdb.app.profilebase.ProfileShareState
import pdb.app.profilebase.comment.CommentsAdapter
import pdb.app.user.R
import pdb.app.user.databinding.FragmentProfilePersonalityBinding
import pdb.app.user.profile.ProfileDetailViewModel
import unnamed.AdLoadState
import unnamed.AdsContainer
import unnamed.CommentItem
import unnamed.DeleteCommentEvent
import unnamed.EditCommentEvent
import unnamed.EventBus
import unnamed.FragmentViewBindingProperty as FragmentViewBindingDelegate
import unnamed.ImageSource
import unnamed.ReselectableFragment
import unnamed.SavedStateEvent
import unnamed.bindLoadState
import unnamed.defaultSortKey
import unnamed.dp as px
import unnamed.getColorCompat as resolveColor
import unnamed.scrollToItem
import unnamed.sortKeyOf
import unnamed.topSortOptions
import pdb.app.base.R as BaseR
import pdb.app.profilebase.R as ProfileBaseR
import pdb.app.wording.R as WordingR

class ProfilePersonalityFragment :
    BaseStateFragment<ProfilePersonalityViewModel>(
        R.layout.fragment_profile_personality,
        ProfilePersonalityViewModel::class.java
    ),
    AdsContainer,
    ReselectableFragment {

    // Binds to the state layout's content view when the root is a StateLayout
    private val binding by FragmentViewBindingDelegate { fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            // If the state layout has no content view, the binding falls back to the fragment's
            // root view.
            FragmentProfilePersonalityBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentProfilePersonalityBinding.bind(fragment.requireView())
        }
    }

    /**
     * The adapter is created once per fragment instance, so it outlives view recreation;
     * onViewCreated attaches it to each new view and registers this fragment as its click listener
     * again.
     */
    private val commentsAdapter = CommentsAdapter(isPersonalityFeed = true)

    private val profileId: String by lazy {
        // requireArguments throws when no arguments are set, and requireNotNull throws when "id"
        // is missing. Build the fragment through newInstance so that both are present.
        requireNotNull(requireArguments().getString("id"))
    }

    override fun onReselected() {
        // The binding needs a live view, so a reselect that arrives before the view exists, or
        // after it is destroyed, is ignored.
        if (view == null) return
        binding.rvPersonalityFeeds.scrollToPosition(0)
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        when (adapter) {
            is CommentsAdapter -> {
                // Only CommentItem rows react to clicks; any other row type returns here.
                val data = adapter.getItem(position) as? CommentItem ?: return
                when (view.id) {
                    ProfileBaseR.id.layoutCommentCell, ProfileBaseR.id.tvCommentContent -> {
                        Router.toAnalysis(data.id(), profileId, primaryColor = shareColor())
                    }

                    ProfileBaseR.id.ivMore -> {
                        defaultViewModel.showCommentMenu(
                            childFragmentManager,
                            data,
                            view,
                            position,
                            pinState = data.isPin().takeIf {
                                // Pinning is offered to moderators with mod flag 1 or to the contributor of a PDB page
                                val userInfo = UserContext.current().userInfo().value
                                val me = userInfo?.roleBadges()?.find {
                                    it.type == "mod"
                                }
                                // A missing or non-numeric modType counts as 0. For example,
                                // modType 3 gives 3 and 1 = 1, so pinning is allowed; modType 2
                                // gives 0, so the check falls through to the profile test.
                                val modType: Int =
                                    (me?.dataMap?.get("modType") as? Number)?.toInt() ?: 0
                                if ((modType and 1) != 0) {
                                    return@takeIf true
                                }
                                // If the shared profile has not loaded yet, this yields false.
                                getViewModel(ProfileDetailViewModel::class.java, true).profileFlow.value.data?.profile?.let { profile ->
                                    profile.isPDBPage && UserContext.isCurrentUser(profile.contributor?.id)
                                } ?: false
                            }
                        )
                    }

                    // Vote clicks are consumed here with no action.
                    R.id.layoutPersonalityFeed, ProfileBaseR.id.ivVote, R.id.tvVoteCount -> Unit

                    ProfileBaseR.id.ivComment, R.id.tvCommentCount -> {
                        // Same route as a cell click, but also passes the comment id as the tag.
                        Router.toAnalysis(data.id(), profileId, tag = data.id(), primaryColor = shareColor())
                    }

                    ProfileBaseR.id.tvAwardJumpSort -> {
                        // Uses option id 11, the same id as the trophy "awarded" option set in
                        // onViewCreated.
                        binding.searchFilterView.select(SortOption(getString(WordingR.string.award), 11))
                    }

                    else -> Unit
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvPersonalityFeeds.layoutManager = LinearLayoutManager(requireContext())
        commentsAdapter.setOnItemClickListener(this)

        // sortKeyOf maps these ids to sort keys. Only "Top" (id 2) carries children, from
        // topSortOptions, that applySort reads as a range. "More" shares id 6 with its first
        // child, "Best".
        binding.searchFilterView.setOptions(
            listOf(
                SortOption(getString(WordingR.string.common_new), 1),
                SortOption(getString(WordingR.string.common_top), 2, topSortOptions(requireContext())),
                SortOption("\uD83C\uDFC6 ${getString(WordingR.string.awarded)}", 11),
                SortOption(
                    getString(WordingR.string.common_more), 6, listOf(
                        SortOption(getString(WordingR.string.common_best), 6),
                        SortOption(getString(WordingR.string.common_debate), 7),
                        SortOption(getString(WordingR.string.common_mime), 8),
                    ), icon = BaseR.drawable.ic_sort_filter, iconPosition = 1
                ),
            )
        )

        // Tells the parent whether the list is being dragged
        binding.rvPersonalityFeeds.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // parentFragmentManager throws IllegalStateException when the fragment is not
                // attached, and runCatching swallows that. The settling state sends no result.
                runCatching {
                    when (newState) {
                        RecyclerView.SCROLL_STATE_IDLE -> {
                            parentFragmentManager.setFragmentResult(
                                "ListScrolling", Bundle().apply {
                                    putBoolean("isScrolling", false)
                                }
                            )
                        }

                        RecyclerView.SCROLL_STATE_DRAGGING -> {
                            parentFragmentManager.setFragmentResult(
                                "ListScrolling", Bundle().apply {
                                    putBoolean("isScrolling", true)
                                }
                            )
                        }
                    }
                }
            }
        })

        defaultViewModel.setupAds(requireContext(), viewLifecycleOwner.lifecycle)

        binding.searchFilterView.setOnSortFilterClick {
            // A sort click and a refresh take the same path: the filters are rebuilt from the
            // current selection and the list is cleared.
            applySort(binding.searchFilterView.currentSelection())
        }

        binding.refreshLayout.setOnRefreshListener {
            applySort(binding.searchFilterView.currentSelection())
        }

        binding.stateLayout.setOnErrorRetryClick {
            // A retry reloads the adapter directly and leaves the filters unchanged.
            commentsAdapter.reload(true)
        }

        defaultViewModel.setProfileId(profileId)
        // Wraps the comments adapter for ads with both footers turned off. The trailing lambda
        // supplies the data source. The refresh spinner stops once the load state is no longer
        // LOADING, and a refresh scrolls back to the first item.
        val adapter = commentsAdapter.withAdsAdapter(
            lifecycle = viewLifecycleOwner.lifecycle,
            showLoadMoreFooter = false,
            showNoMoreFooter = false,
            loadStateListener = binding.stateLayout.bindLoadState(
                isLoading = {
                    binding.refreshLayout.isRefreshing() || binding.refreshLayout.isLoading()
                }, loadStateCallback = {
                    if (it.loadState() != AdLoadState.LOADING) {
                        binding.refreshLayout.finishRefresh()
                    }
                    if (it.isRefresh()) {
                        binding.rvPersonalityFeeds.scrollToItem(0)
                    }
                }
            )
        ) {
            defaultViewModel.analysisFlow()
        }
        // Appends an empty-space adapter after the wrapped feed, sized 200.px of the context.
        adapter.addAdapter(
            EmptySpaceAdapter(
                1,
                200.px(requireContext())
            )
        )
        binding.rvPersonalityFeeds.adapter = adapter

        launchInScope {
            defaultViewModel.uiStateFlow.collect {
                // itemCount is read before setItems, so it still shows the old list. For example,
                // an empty adapter that receives 20 items scrolls to the top, while a non-refresh
                // update to an already filled list keeps the scroll position.
                val needScrollToTop =
                    it.isRefresh || (commentsAdapter.itemCount <= 0 && !it.items.isNullOrEmpty())

                commentsAdapter.setItems(it.items)
                if (needScrollToTop) {
                    binding.rvPersonalityFeeds.scrollToPosition(0)
                }

                if (it.isRefresh) {
                    // On refresh, position 0 is rebound as well.
                    commentsAdapter.notifyItemChanged(0)
                }
            }
        }

        defaultViewModel.fetchAnalysis(profileId = profileId)
        launchInScope {
            // Null emissions are skipped, so the last header stays in place until a non-null
            // detail arrives.
            getViewModel(ProfileShareState::class.java, true).analysisDetail.collect {
                it?.let {
                    commentsAdapter.setHeaderItems(listOf(it))
                }
            }
        }

        launchInScope {
            EventBus.collect {
                when {
                    // Only top-level comments (null or empty parentId) on this profile are
                    // handled. Each delete lowers the view model's count by exactly 1.
                    it is DeleteCommentEvent && it.targetId() == profileId && it.parentId().isNullOrEmpty() -> {
                        commentsAdapter.removeComment(it)
                        defaultViewModel.updateCommentCount(-1)
                    }

                    it is EditCommentEvent && it.targetId() == profileId && it.parentId().isNullOrEmpty() -> {
                        commentsAdapter.updateComment(it)
                    }

                    // Saved-state changes apply only when their type matches
                    // ImageSource.ANALYSIS.text.
                    it is SavedStateEvent && it.type() == ImageSource.ANALYSIS.text -> {
                        commentsAdapter.updateSavedState(it)
                    }
                }
            }
        }
    }

    /**
     * Only "Top" (id 2) takes its range from the chosen child, falling back to defaultSortKey(100)
     * when no child is picked; every other option uses defaultSortKey(100). For example, "New" (id
     * 1) gives sortKeyOf(New) with the default range. The adapter is cleared after the filters are
     * reset.
     */
    private fun applySort(selection: SortFilterSelection) {
        defaultViewModel.resetFilters(
            sort = sortKeyOf(selection),
            range = if (selection.id() == 2) {
                selection.selectedChild()?.let { sortKeyOf(it) } ?: defaultSortKey(100)
            } else {
                defaultSortKey(100)
            }
        )
        commentsAdapter.clearItems()
    }

    private fun shareColor(): Int {
        // selectedIndex is used as the color int as it stands; when it is null, the solid_white_35
        // resource color is used instead.
        return getViewModel(ProfileShareState::class.java, true).selectedIndex
            ?: resolveColor(BaseR.color.solid_white_35)
    }

    companion object {
        /**
         * Writes the id under "id", the key that profileId reads.
         */
        fun newInstance(profileId: String) = ProfilePersonalityFragment().apply {
            arguments = Bundle().apply { putString("id", profileId) }
        }
    }
}
