/*
 * Shows the list of users who visited the current user's profile, sorted by one of two header
 * tabs, with a reveal button that opens the premium subscription sheet. onViewCreated builds a
 * concat adapter from a header, the visit adapter and a load-status view, then starts three
 * collectors: the view model's uiState fills the list, the user-info flow switches the blurred
 * mode for non-pro users, and the event bus applies follow events. The adapter's isBlurred flag is
 * set by the user-info collector and read by the click handlers, which send taps to billing
 * instead of chat or follow actions while it is true.
 */
package pdb.app.user

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.doOnPreDraw
import androidx.core.view.isVisible
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.UserFollowStateView
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumVisitor
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.profilebase.UsersVisitAdapter
import pdb.app.repo.user.Visitor
import pdb.app.user.databinding.FragmentUserVisitStatusListBinding
import pdb.app.user.databinding.ViewVisiterHeaderBinding
import unnamed.EventBus as AppEventBus
import unnamed.FollowEvent
import unnamed.FragmentViewBindingProperty
import unnamed.OnItemChildClickListener as ItemChildClickListener
import unnamed.SystemBars as SystemBarHelper
import unnamed.attachLifecycle
import unnamed.catchErrors
import unnamed.dp
import unnamed.dpF
import unnamed.isDarkMode
import unnamed.navigateBack as popBack
import unnamed.requestFollow
import unnamed.getViewModel
import unnamed.isDefaultSortByDate
import unnamed.retry
import unnamed.toConcatAdapter
import unnamed.userInfoFlow
import unnamed.userState

class UserVisitStatusListFragment :
    BaseUserNoStateFragment<UserVisitStatusListViewModel>(
        R.layout.fragment_user_visit_status_list,
        UserVisitStatusListViewModel::class.java
    ),
    ItemChildClickListener, View.OnClickListener {
    /**
     * Single adapter instance shared by the click handlers and all three collectors, so its
     * isBlurred flag is the one state they all agree on.
     */
    private val visitAdapter = UsersVisitAdapter()
    /**
     * Resolved from the fragment's current view, so it is only usable while a view exists; with a
     * StateLayout root it binds the inner content view, falling back to the root when
     * contentView() returns null.
     */
    private val binding: FragmentUserVisitStatusListBinding by FragmentViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        // A StateLayout root wraps the real content view
        if (root is StateLayout) {
            FragmentUserVisitStatusListBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentUserVisitStatusListBinding.bind(fragment.requireView())
        }
    }

    override fun onNavBarChanged(navHeight: Int) {
        super.onNavBarChanged(navHeight)
        // This callback can arrive when no view exists, and touching binding then would fail on
        // requireView().
        if (view != null) {
            binding.tvVisit.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                // Keeps the reveal button 32 dp above the navigation bar, so a taller nav bar
                // pushes it up by exactly navHeight.
                bottomMargin = 32.dp + navHeight
            }
        }
    }

    override fun onVisibilityChanged(isVisible: Boolean) {
        // Only the becoming-visible case restyles the bars; hiding leaves them as they are.
        if (isVisible) {
            activity?.let {
                SystemBarHelper.transparentStatusBarAndNavBar(it, isDarkTheme = it.isDarkMode())
            }
        }
    }

    /**
     * Slides target down by translationY while the list is dragged or scrolled down and back to 0
     * when scrolling stops; isHide and ani live in this closure, so each call keeps its own state.
     */
    fun setupScroller(recyclerView: RecyclerView, target: View, translationY: Float = 150.dpF) {
        var ani: Animator? = null
        var isHide = false
        fun translationHide(isHide0: Boolean) {
            // Starts an animation only on a real change, cancelling any running one so two
            // animators never fight; each starts from the current translationY, so a reversal
            // midway continues smoothly.
            if (isHide != isHide0) {
                ani?.cancel()
                if (isHide0) {
                    ani = AnimatorSet().apply {
                        playTogether(ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.translationY, translationY))
                        start()
                    }
                } else {
                    ani = AnimatorSet().apply {
                        playTogether(ObjectAnimator.ofFloat(target, View.TRANSLATION_Y, target.translationY, 0F))
                        start()
                    }
                }
            }
            isHide = isHide0
        }
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // SCROLL_STATE_SETTLING is not handled, so after a fling the target stays hidden
                // until the list becomes idle.
                when (newState) {
                    RecyclerView.SCROLL_STATE_IDLE -> {
                        translationHide(false)
                    }
                    RecyclerView.SCROLL_STATE_DRAGGING -> {
                        translationHide(true)
                    }
                }
            }

            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // Only content moving up (dy > 0) hides the target; scrolling back never shows it,
                // that happens only at idle.
                if (dy > 0) {
                    translationHide(true)
                }
            }
        })
    }

    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        when (view.id) {
            pdb.app.profilebase.R.id.layoutItemUser -> {
                // While blurred, a row tap only opens the premium sheet; for pro users a row tap
                // does nothing here.
                if (visitAdapter.isBlurred) {
                    Track.getPremiumShow("reveal_visitor")
                    BillingSubscriberFragment.show(parentFragmentManager, PremiumVisitor())
                }
            }
            pdb.app.profilebase.R.id.ivChat -> {
                if (visitAdapter.isBlurred) {
                    Track.getPremiumShow("reveal_visitor")
                    BillingSubscriberFragment.show(parentFragmentManager, PremiumVisitor())
                    return
                }
                // position indexes the visit adapter's own items, and the cast expects every item
                // there to be a Visitor.
                val item = visitAdapter.getItem(position) as Visitor
                val user = item.user
                val followView = view as UserFollowStateView
                // When the view can follow, the request runs in a coroutine with a loading
                // spinner; invokeOnCompletion clears the spinner whether the job succeeds, fails
                // or is cancelled.
                if (followView.canFollow()) {
                    view.attachLifecycle(lifecycle)
                    launchInScope {
                        followView.setLoading(true)
                        requestFollow(user.id)
                    }.invokeOnCompletion {
                        followView.setLoading(false)
                    }
                } else {
                    // Otherwise the view model handles the action, given the position so it can
                    // update that row.
                    getViewModel().followUser(userState().userId(), user, position)
                }
            }
        }
    }

    override fun onClick(v: View?) {
        // Handles the top bar's back button and the reveal button; other ids are ignored.
        when (v?.id) {
            pdb.app.base.R.id.nav_back -> {
                popBack()
            }
            R.id.tvVisit -> {
                Track.getPremiumShow("reveal_visitor")
                BillingSubscriberFragment.show(parentFragmentManager, PremiumVisitor())
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.rvVisitList.layoutManager = LinearLayoutManager(requireContext())
        visitAdapter.setOnItemChildClickListener(this)
        binding.appTopBar.setClickListener(this)
        // Captured once, so later load-more calls keep using this id.
        val userId = userState().userId()
        binding.tvVisit.setOnClickListener(this)
        val header = ViewVisiterHeaderBinding.inflate(layoutInflater)
        val thisWeekText = getString(pdb.app.wording.R.string.common_Date)
        val totalText = getString(pdb.app.wording.R.string.common_Visits)
        header.layoutFilter.setOnTabSelectedListener { _, tabName ->
            if (getViewModel().changeSort(sort = if (tabName == thisWeekText) "NEW" else "TOP")) {
                visitAdapter.refresh(true)
            }
        }
        header.layoutFilter.setTabs(listOf(thisWeekText, totalText))
        // The initial tab comes from the saved default in UserContext.
        header.layoutFilter.selectTab(if (UserContext.isDefaultSortByDate()) thisWeekText else totalText)
        binding.appTopBar.doOnPreDraw {
            // measuredHeight is only valid after layout, hence doOnPreDraw; e.g. a 24 px status
            // bar and a 56 px top bar give the header 80 px of top padding so the first row is not
            // covered.
            header.root.updatePadding(top = SystemBarHelper.statusBarHeight() + binding.appTopBar.measuredHeight)
        }
        // The built-in empty, no-more and load-more views are off; a 100 dp LoadStatusView shows
        // only the empty and error states, and its retry calls visitAdapter.retry().
        val adapter = visitAdapter.toConcatAdapter(
            lifecycle,
            showEmptyView = false,
            showNoMoreView = false,
            showLoadMoreView = false,
            loadStatusView = LoadStatusView(
                requireContext(),
                heightDp = 100,
                showEmpty = true,
                showError = true,
                showLoading = false
            ).apply {
                setOnErrorRetryClick {
                    visitAdapter.retry()
                }
            },
            loadMoreEvent = {
                getViewModel().loadVisitUsers(userId)
            }
        )
        // Index 0 puts the header above the visitors, so it scrolls with the list.
        adapter.addAdapter(0, CustomViewAdapter(onCreateViewHolder = { header.root }))
        binding.rvVisitList.adapter = adapter
        setupScroller(binding.rvVisitList, binding.tvVisit)
        launchInScope {
            val fragmentLifecycle = lifecycle
            getViewModel().uiState.onEach { uiState ->
                // Skip updates once the fragment is destroyed
                if (fragmentLifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                uiState.visitUsers?.let {
                    // Scrolls to the top only if the adapter was empty before this submit, so
                    // pages appended later keep the scroll position.
                    val shouldScroll2Top = visitAdapter.itemCount <= 0
                    visitAdapter.submitListWithCallback(it) {
                        if (shouldScroll2Top) {
                            binding.rvVisitList.scrollToPosition(0)
                        }
                    }
                }
            }.catchErrors().collect()
        }
        launchInScope {
            val fragmentLifecycle = lifecycle
            userState().userInfoFlow().filterNotNull().onEach { info ->
                if (fragmentLifecycle.currentState == Lifecycle.State.DESTROYED) return@onEach
                // Non-pro users get the blurred list plus the reveal button and mask, and lose the
                // sort tabs; pro users get the reverse.
                visitAdapter.updateBlurred(!info.isProUser)
                binding.tvVisit.isVisible = visitAdapter.isBlurred
                binding.bgVisitMask.isVisible = visitAdapter.isBlurred
                header.layoutFilter.isVisible = !visitAdapter.isBlurred
            }.catchErrors().collect()
        }

        launchInScope {
            AppEventBus.collect {
                // Every FollowEvent on the bus is applied to the adapter, so follow buttons match
                // the current state; other events are ignored.
                if (it is FollowEvent) {
                    visitAdapter.applyFollowEvent(it)
                }
            }
        }
    }
}
