/*
 * Shows a feed of comment items in a RecyclerView, with a saved-profiles header row above them and
 * a load-status footer that asks the view model for more items. Pull-to-refresh, list clicks and
 * inbox or banner clicks lead to view model calls or routing. Like, save, delete and award events
 * from a shared event stream update the adapter in place. Drag and idle scroll states go to the
 * parent fragment manager as "ListScrolling" results, and the first visible position is saved so a
 * recreated view scrolls back once the first list arrives.
 */
package pdb.app.community

import android.os.Bundle
import android.os.SystemClock
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.wigets.LoadStatusView
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.UserContext
import pdb.app.community.databinding.FragmentHomePersonalityBinding
import pdb.app.network.CMSBanner
import pdb.app.profilebase.comment.BaseCommentViewModel
import pdb.app.profilebase.comment.CommentsAdapter
import unnamed.AwardedEvent
import unnamed.CmsRepository
import unnamed.CommentItem
import unnamed.DeleteCommentEvent
import unnamed.ImageSource
import unnamed.LikeVoteEvent
import unnamed.SystemBars as NavBar
import unnamed.EventBus as ProfileEvents
import unnamed.SavedStateEvent
import unnamed.FeedCallbacks
import unnamed.OnItemChildClickListener as ListActions
import unnamed.launchWhenVisible
import unnamed.submitItems
import unnamed.withLoadStatus
import unnamed.applySavedState
import unnamed.isDarkMode
import unnamed.openInBrowser as openUrl
import unnamed.dp as px
import unnamed.viewBinding
import pdb.app.base.R as BaseR
import pdb.app.profilebase.R as ProfileR

class HomePersonalityFragment :
    BaseUserNoStateFragment<PersonalityFeedViewModel>(R.layout.fragment_home_personality, PersonalityFeedViewModel::class.java, true),
    FeedCallbacks,
    View.OnClickListener,
    ListActions {

    private val binding by viewBinding(FragmentHomePersonalityBinding::bind)

    /**
     * Created lazily on first use; the same instance takes click wiring, paging resets, retries
     * and event updates.
     */
    private val commentsAdapter by lazy {
        CommentsAdapter(true, true, true, true, 0)
    }

    /**
     * Starts at construction time, so the first tap is measured against fragment creation and not
     * against an earlier tap.
     */
    private var lastScrollTime = SystemClock.uptimeMillis()
    /**
     * Counts taps since the last refresh triggered here; it is only reset when a quick second tap
     * fires a refresh.
     */
    private var scrollTapCount = 0

    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            activity?.let {
                NavBar.setLightNavBar(it, !it.isDarkMode)
            }
        }
    }

    // A second tap within 500 ms also triggers a refresh
    override fun onScrollToTop() {
        binding.feedsList.scrollToPosition(0)
        val now = SystemClock.uptimeMillis()
        // Trace: a tap at t=1000 makes count 1, so there is no refresh. A tap at t=1300 makes
        // count 2, and 300 < 500, so it refreshes and resets count to 0. A slower gap leaves count
        // above 1, so the next quick tap refreshes at once.
        val count = ++scrollTapCount
        if (now - lastScrollTime < 500 && count > 1) {
            // Skips the refresh when one is already running, so it is not started twice.
            if (!binding.refreshLayout.isRefreshing) {
                binding.refreshLayout.autoRefresh()
            }
            scrollTapCount = 0
        }
        lastScrollTime = now
    }

    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is CommentsAdapter) {
            // Positions that do not hold a CommentItem are ignored.
            val vc = adapter.getItem(position) as? CommentItem ?: return
            when (view.id) {
                ProfileR.id.layoutCommentCell, ProfileR.id.tvCommentContent -> {
                    Router.toAnalysis(vc.id(), vc.profileId())
                }
                ProfileR.id.ivMore -> {
                    defaultViewModel.showMoreMenu(childFragmentManager, vc, view, position)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            BaseR.id.appTopBaInboxAction -> {
                Router.toInbox()
            }
            BaseR.id.layoutBanner -> {
                (CmsRepository.banners.value.data as CMSBanner?)?.let {
                    if (!Router.tryRoute(it.targetLink)) {
                        requireContext().openUrl(it.targetLink)
                    }
                }
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Skips saving quietly if the layout manager is not a LinearLayoutManager or the view is
        // gone.
        runCatching {
            val position = (binding.feedsList.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            outState.putInt("feedPosition", position)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        UserContext.refresh()
        binding.run {
            root.setVerticalGesture(true)
            feedsList.itemAnimator = null
            feedsList.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                    super.onScrollStateChanged(recyclerView, newState)
                    // Only DRAGGING and IDLE are reported; SETTLING sends nothing, so a fling
                    // stays "true" until the list goes idle. runCatching absorbs the error thrown
                    // when the fragment is no longer attached.
                    runCatching {
                        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                            parentFragmentManager.setFragmentResult("ListScrolling", Bundle().apply { putBoolean("isScrolling", false) })
                        } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                            parentFragmentManager.setFragmentResult("ListScrolling", Bundle().apply { putBoolean("isScrolling", true) })
                        }
                    }
                }
            })
            defaultViewModel.attachAdLoader(requireContext(), viewLifecycleOwner.lifecycle)
            defaultViewModel.initSavedProfiles()
            feedsList.layoutManager = LinearLayoutManager(requireContext())
            // Reloads the view model data and resets adapter paging, then ends the indicator right
            // away instead of waiting for data.
            refreshLayout.setOnRefreshListener {
                defaultViewModel.refresh()
                commentsAdapter.resetPaging()
                it.finishRefresh()
            }

            commentsAdapter.setOnItemChildClickListener(this@HomePersonalityFragment)

            val savedProfilesView = SavedProfilesView(requireContext())
            val emptyView = LoadStatusView(
                requireContext(),
                heightDp = 100,
                showEmpty = false,
                isFooter = true
            )
            // The footer's retry reloads through the adapter's paging.
            emptyView.setOnErrorRetryClick {
                commentsAdapter.retryLoad(true)
            }
            savedProfilesView.run {
                setBackgroundResource(BaseR.color.content_bg)
                val padding = 8.px
                setPadding(paddingLeft, padding, paddingRight, padding)
                // Recomputes the discard Y on every layout change from status bar height + header
                // measured height + toolbar height, e.g. 24 + 120 + 56 = 200 px, so a taller
                // header moves the threshold.
                addOnLayoutChangeListener { v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom ->
                    binding.root.setDiscardY(NavBar.statusBarHeight().toFloat() + savedProfilesView.measuredHeight +
                        this@HomePersonalityFragment.resources.getDimensionPixelSize(BaseR.dimen.toolbar_height)
                    )
                }
            }

            // The trailing lambda is the load call the status wrapper uses to fetch more feed
            // through the view model.
            feedsList.adapter = commentsAdapter.withLoadStatus(
                lifecycle,
                showLoadingOnEmpty = false,
                showNoMoreFooter = false,
                statusView = emptyView
            ) {
                defaultViewModel.loadFeed()
            }.apply {
                // Index 0 puts the header before all comment rows, so list positions include it,
                // matching the index saved in onSaveInstanceState.
                addAdapter(0, CustomViewAdapter { savedProfilesView })
            }

            // Position restored once, after the first loaded list
            var feedPosition = savedInstanceState?.getInt("feedPosition", -1)

            // feedPosition is null without saved state and -1 when the key is absent. It is
            // cleared only after a non-null list is submitted, so a null emission does not use up
            // the restore. Position 0 is skipped because the list already starts at the top.
            launchWhenVisible {
                defaultViewModel.loadedStateFlow.collect {
                    val list = it.data as List<*>? ?: return@collect
                    commentsAdapter.submitItems(list)
                    val position = feedPosition
                    if (position != null && position > 0) {
                        binding.feedsList.scrollToPosition(position)
                    }
                    feedPosition = null
                }
            }
            launchWhenVisible {
                defaultViewModel.pagingDataFlow.collect {
                    // Each paging state from the view model goes straight to the header view.
                    savedProfilesView.state = it
                }
            }

            launchWhenVisible {
                // Filters before applying events: saved-state events only when their type text is
                // the analysis one, deletes only when their text is null or empty, and awards only
                // for the ANALYSIS source.
                ProfileEvents.collect {
                    when (it) {
                        is LikeVoteEvent -> {
                            commentsAdapter.applyLikeVote(it)
                        }
                        is SavedStateEvent -> {
                            if (it.type == ImageSource.ANALYSIS.text) {
                                commentsAdapter.applySavedState(it)
                            }
                        }
                        is DeleteCommentEvent -> {
                            if (it.text.isNullOrEmpty()) {
                                commentsAdapter.applyDeleteEvent(it)
                            }
                        }
                        is AwardedEvent -> {
                            if (it.type == ImageSource.ANALYSIS) {
                                commentsAdapter.applyAwardEvent(it)
                            }
                        }
                    }
                }
            }
        }
    }
}
