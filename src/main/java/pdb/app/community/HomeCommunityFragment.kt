/*
 * Runs the home community screen: one feed list whose first adapter slot is a header holding a
 * horizontal board strip and, when the banner manager has an active banner, a banner card. The
 * view model's feeds and boards flows, the banner manager's flow and the global event bus push
 * data into the two adapters. Taps come back through onItemClick and onClick and go to the view
 * model or Router. Pull-to-refresh, a quick second scroll-to-top call, the saved first visible
 * feed position, a pulsing new-post button and a one-time guide tip finish the screen. The fields
 * banner, pulseAnimator, guideTipView, tapCount and lastTapTime hold state between these
 * callbacks.
 */
package pdb.app.community

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.animation.PropertyValuesHolder
import android.os.Bundle
import android.os.SystemClock
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.UserFollowStateView
import pdb.app.base.wigets.animateWithScroll
import pdb.app.base.wigets.banner.GlobalBanner
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.community.databinding.FragmentHomeCommunityBinding
import pdb.app.profilebase.FeedsAdapter
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.FeedItem
import unnamed.BoardAdapterItem
import unnamed.BoardItem
import unnamed.CommentEvent
import unnamed.CommunityBannerManager
import unnamed.DefaultCover
import unnamed.DeleteEvent
import unnamed.EmptyEvent
import unnamed.EventBus
import unnamed.ExploreBoardEntry
import unnamed.ExposureTracker
import unnamed.FollowEvent
import unnamed.FollowUserRepo
import unnamed.FragmentColorResolver
import unnamed.FragmentViewBindingProperty
import unnamed.OnItemClickListener as ItemClickListener
import unnamed.JobType
import unnamed.LikeVoteEvent
import unnamed.LoadMoreEvent
import unnamed.NumberFormatter
import com.scwang.smart.refresh.layout.api.RefreshLayout
import unnamed.RefreshEvent
import unnamed.RoundedBackgroundDrawable
import unnamed.SavedStateEvent
import unnamed.ScrollToTopCallback
import unnamed.StatusBarUtils
import unnamed.UserUtils
import unnamed.dp
import unnamed.dpF as dpFloat
import unnamed.dpValue
import unnamed.fadeOut
import unnamed.gone
import unnamed.isDarkMode
import unnamed.openUrl
import unnamed.show
import unnamed.dp as toPx
import unnamed.toPxFloat

/**
 * The fragment is itself the click listener for both adapters and for several views, so
 * onItemClick branches on the adapter type and onClick branches on the view id.
 */
class HomeCommunityFragment : BaseUserNoStateFragment<HomeCommunityViewModel>(
    R.layout.fragment_home_community,
    HomeCommunityViewModel::class.java, true
), ScrollToTopCallback, View.OnClickListener, ItemClickListener {
    // A StateLayout root wraps the real content, so bind against its content view when present
    private val binding by FragmentViewBindingProperty { fragment: Fragment ->
        val root = fragment.requireView()
        if (root is StateLayout) {
            FragmentHomeCommunityBinding.bind(root.contentView() ?: fragment.requireView())
        } else {
            FragmentHomeCommunityBinding.bind(fragment.requireView())
        }
    }
    /**
     * Created on the first active banner emission and then reused. Because it is a fragment field
     * it outlives the view, which is why onViewCreated moves it into each new header.
     */
    private var banner: GlobalBanner? = null
    /**
     * Holds the running pulse on the add-post background so that tapping the new-post button can
     * cancel it. It is set to null after the cancel.
     */
    private var pulseAnimator: Animator? = null
    /**
     * Set once the guide tip has been built. Nothing clears it when the view is destroyed, so each
     * fragment instance shows the tip at most once.
     */
    private var guideTipView: View? = null

    /**
     * Acts only when the fragment becomes visible, re-applying the status bar icon style that
     * matches the activity's dark mode. Hiding changes nothing.
     */
    override fun onVisibilityChanged(visible: Boolean) {
        if (visible) {
            activity?.let { StatusBarUtils.setLightStatusBar(it, darkMode = it.isDarkMode) }
        }
    }

    /**
     * Created together with the fragment rather than the view, so loaded boards carry over when
     * the view is recreated.
     */
    private val boardsAdapter = HomeBoardsAdapter()

    /**
     * The ExposureTracker is tied to the fragment lifecycle, not the view lifecycle, which matches
     * the adapter being kept until onDestroy.
     */
    private val feedsAdapterLazy by lazy {
        FeedsAdapter(
            showPin = false,
            feedMargin = -1,
            isFeedPage = true,
            showMvp = true,
            needExactLocation = true,
            showHotLabel = true,
            showImageMove = true,
            tracker = ExposureTracker(
                lifecycle = lifecycle
            ),
            backgroundColorRes = pdb.app.base.R.color.content_bg,
            isHomeFeed = true,
            showBoardTag = false
        )
    }

    private fun feedsAdapter() = feedsAdapterLazy

    /**
     * Every call jumps to the top, and a refresh starts when this call comes within 500 ms of the
     * previous one and at least two calls have been counted. Example: calls at t=1000 and t=1300
     * give tapCount 2 and a 300 ms gap, so autoRefresh runs and the count resets to 0. A long gap
     * does not reset the count, so a call at 0, then 2000, then 2200 refreshes on the third call.
     */
    override fun scrollToTop() {
        binding.rvHomeFeeds.scrollToPosition(0)
        val now = SystemClock.uptimeMillis()
        tapCount++
        if (now - lastTapTime < 500 && tapCount > 1) {
            if (!binding.refreshLayout.isRefreshing()) {
                binding.refreshLayout.autoRefresh()
            }
            tapCount = 0
        }
        lastTapTime = now
    }

    /**
     * Starts at construction time. tapCount must still exceed 1, so a single early call cannot
     * trigger a refresh.
     */
    private var lastTapTime = SystemClock.uptimeMillis()
    private var tapCount = 0

    private fun submitBoards(boards: List<BoardAdapterItem>?) {
        boardsAdapter.submit(boards)
    }

    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is HomeBoardsAdapter) {
            when (val board = adapter.getItem(position)) {
                is ExploreBoardEntry -> {
                    Router.toExploreBoard()
                }
                is BoardItem -> {
                    // Clears the unread count locally and redraws only that row before navigating,
                    // so the badge is already gone when the user comes back.
                    board.updateUnread(0)
                    adapter.notifyItemChanged(position)
                    Router.toBoard(board.id)
                }
            }
        } else if (adapter is FeedsAdapter) {
            // Rows that are not FeedItem are ignored.
            val item = adapter.getItem(position) as? FeedItem ?: return
            val boardId = item.boardId()
            val postId = item.id()

            when (view.id) {
                pdb.app.profilebase.R.id.ivFeedMore -> {
                    defaultViewModel.showMoreAction(
                        parentFragmentManager, item, view, position,
                        board = item.board(), fromProfile = false
                    )
                }

                // Posts that are not yet up-voted go through vote. Posts that already carry the
                // up-vote go through toggleVote with the same type. The down-vote branch below
                // mirrors this.
                pdb.app.profilebase.R.id.ivVote, pdb.app.profilebase.R.id.tvVoteCount -> {
                    if (!item.isVoteUp()) {
                        defaultViewModel.vote(boardId, postId, null, position, VoteType.UP)
                    } else {
                        defaultViewModel.toggleVote(boardId, postId, null, position, VoteType.UP)
                    }
                }

                pdb.app.common.R.id.ivDownVote, pdb.app.common.R.id.tvDownVoteCount -> {
                    if (!item.isVoteDown()) {
                        defaultViewModel.vote(boardId, postId, null, position, VoteType.DOWN)
                    } else {
                        defaultViewModel.toggleVote(boardId, postId, null, position, VoteType.DOWN)
                    }
                }

                pdb.app.profilebase.R.id.ivFollowChatState -> {
                    // When the state view reports followed, FollowUserRepo.follow runs in a task
                    // while the view shows loading. invokeOnCompletion clears the loading state on
                    // success, failure or cancellation. The view is bound to the fragment
                    // lifecycle before the task starts.
                    val stateView = view as UserFollowStateView
                    if (stateView.isFollowed()) {
                        stateView.bindToLifecycle(lifecycle)
                        launchTask {
                            stateView.setLoading(true)
                            FollowUserRepo.follow(item.authorUserId())
                        }.invokeOnCompletion {
                            stateView.setLoading(false)
                        }

                    } else {
                        // A post without an author does nothing. Tracking is skipped when the
                        // author is the current user, but the view model still receives the follow
                        // request with the row position.
                        val author = item.author() ?: return
                        if (!UserUtils.isSelf(author)) {
                            Track.userFollowFromCommunityFeed(author.id)
                        }
                        defaultViewModel.dealUserFollowState(userContext().userId(), author, position)
                    }
                }
                else -> Unit
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            pdb.app.base.R.id.appTopBaInboxAction -> {
                Router.toInbox()
            }

            pdb.app.base.R.id.layoutBanner -> {
                // Reads the current banner value. Router.tryRoute is tried first, and only when it
                // returns false is the link opened with openUrl. No banner data means no action.
                val cmsBanner = CommunityBannerManager.bannerFlow.value.data()
                if (cmsBanner != null && !Router.tryRoute(cmsBanner.targetLink)) {
                    openUrl(requireContext(), cmsBanner.targetLink)
                }
            }

            pdb.app.base.R.id.ivBannerClose -> {
                // Tells the manager the banner is dismissed for this user and hides the view at
                // once, without waiting for a new flow emission.
                banner?.let { realBanner ->
                    CommunityBannerManager.dismissBanner(userContext().userId(), realBanner.bannerId)
                    realBanner.visibility = View.GONE
                }
            }

            R.id.ivNewPost -> {
                // Stops the pulse and hides its ring with alpha 0 before opening post creation
                // with the default cover and an empty name.
                pulseAnimator?.cancel()
                pulseAnimator = null
                binding.addPostBg.alpha = 0f
                Router.toCreatePost(BasicCoverNameInfo(DefaultCover.id(), "", null), null, null, null)
            }

            else -> {}
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Released in onDestroy rather than onDestroyView, because the adapter lives as long as
        // the fragment.
        feedsAdapter().release()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // State can be saved when no view is bound, and any failure then just skips the save.
        // findFirstVisibleItemPosition returns -1 when nothing is shown, and that value is stored.
        runCatching {
            val childAt = (binding.rvHomeFeeds.layoutManager as LinearLayoutManager).findFirstVisibleItemPosition()
            outState.putInt("feedPosition", childAt)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val userId = UserContext.currentUserId()
        binding.root.setVerticalGesture(true)
        // With no item animator, the notifyItemChanged calls after votes or unread resets redraw
        // rows without change animations.
        binding.rvHomeFeeds.itemAnimator = null
        binding.ivNewPost.setOnClickListener(this)
        // Reports to the parent fragment manager under "ListScrolling": true when a drag starts
        // and false when scrolling settles to idle. SETTLING sends nothing. runCatching covers the
        // case where parentFragmentManager throws because the fragment is detached.
        binding.rvHomeFeeds.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                kotlin.runCatching {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        Bundle().apply {
                            putBoolean("isScrolling", false)
                        }.also {
                            parentFragmentManager.setFragmentResult("ListScrolling", it)
                        }
                    } else if (newState == RecyclerView.SCROLL_STATE_DRAGGING) {
                        Bundle().apply {
                            putBoolean("isScrolling", true)
                        }.also {
                            parentFragmentManager.setFragmentResult("ListScrolling", it)
                        }
                    }
                }
            }
        })

        viewLifecycleOwner.lifecycleScope.launch {
            // Both animations start from the current translationX, so a reversal mid-slide does
            // not jump. Hiding moves the button and its background 150 dp to the right, and
            // showing brings both back to 0.
            binding.ivNewPost.animateWithScroll(
                binding.rvHomeFeeds,
                hideAction = {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(
                                binding.ivNewPost,
                                View.TRANSLATION_X,
                                binding.ivNewPost.translationX,
                                150.dpFloat
                            ),
                            ObjectAnimator.ofFloat(
                                binding.addPostBg,
                                View.TRANSLATION_X,
                                binding.addPostBg.translationX,
                                150.dpFloat
                            )
                        )
                    }
                },
                showAction = {
                    AnimatorSet().apply {
                        playTogether(
                            ObjectAnimator.ofFloat(
                                binding.ivNewPost,
                                View.TRANSLATION_X,
                                binding.ivNewPost.translationX,
                                0f
                            ),
                            ObjectAnimator.ofFloat(
                                binding.addPostBg,
                                View.TRANSLATION_X,
                                binding.addPostBg.translationX,
                                0f
                            )
                        )
                    }
                }
            )
        }

        defaultViewModel.loadData(requireContext(), viewLifecycleOwner.lifecycle)
        val boardsAdapter = boardsAdapter
        // The boards strip shows no load-more, no-more or empty footers, only the
        // item_board_loading row. Its pager uses the user id read once at the start of
        // onViewCreated.
        val boardsConcatAdapter = boardsAdapter.withLoadState(
            lifecycle = lifecycle,
            enableLoadMore = false,
            showNoMore = false,
            showEmpty = false,
            loadingRes = R.layout.item_board_loading,
            pager = {
                defaultViewModel.boardsPager(userId)
            },
        )
        // Puts the boards adapter into its loading state so the loading row shows until boards
        // arrive.
        boardsAdapter.setLoading()
        binding.rvHomeFeeds.setLayoutManager(LinearLayoutManager(requireContext()))
        binding.refreshLayout.setOnRefreshListener {
            onRefresh(this@HomeCommunityFragment, it)
        }
        feedsAdapter().setItemClickListener(this)
        boardsAdapter.setItemClickListener(this)
        // The feed's empty or error view is 100 dp tall, and its retry button calls
        // loadFeeds(true) on the feeds adapter.
        val emptyView = LoadStatusView(requireContext(), heightDp = 100, showError = true).apply {
            setOnErrorRetryClick {
                feedsAdapter().loadFeeds(true)
            }
        }

        val headerView = ExploreHeader(requireContext())
        headerView.setBackgroundResource(pdb.app.base.R.color.content_bg)
        headerView.setPadding(headerView.paddingLeft, 8.dp, headerView.paddingRight, headerView.paddingBottom)
        val rvBoards = headerView.getRvBoards()
        val tvBoardTitle = headerView.getTvBoardTitle()
        rvBoards.adapter = boardsConcatAdapter
        // Pushes the cached boards value immediately, so a recreated view shows boards before the
        // collector below emits.
        submitBoards(defaultViewModel.boardsFlow.value)
        // The header height can change as boards or the banner appear, so the discard height is
        // recomputed on every header layout.
        headerView.addOnLayoutChangeListener { v, _, _, _, _, _, _, _, _ ->
            onHeaderLayout(this, headerView, v)
        }
        // A banner left over from the previous view is detached from its old parent and inserted
        // at the top of the new header with 16 dp side margins.
        banner?.let {
            (it.parent as? ViewGroup)?.removeView(it)
            headerView.addView(
                it, 0, LinearLayout.LayoutParams(-1, -2).apply {
                    marginStart = 16.dp
                    marginEnd = marginStart
                }
            )
        }
        // The header is placed at index 0 of the adapter returned by withLoadState, ahead of the
        // feed rows. Saved and restored positions therefore count the header as row 0.
        binding.rvHomeFeeds.adapter = feedsAdapter().withLoadState(
            lifecycle = lifecycle,
            enableLoadMore = false,
            showNoMore = false,
            emptyView = emptyView,
            pager = {
                defaultViewModel.feedsPager()
            }
        ).apply {
            addAdapter(0, CustomViewAdapter {
                headerView
            })
        }

        // Null when there is no saved state, and -1 when the key is missing.
        var position: Int? = savedInstanceState?.getInt("feedPosition", -1)

        // Null data returns before position is checked, so the restore waits for the first real
        // feed list. Example: a saved 7 scrolls to row 7 on the first non-null emission. A saved 0
        // or -1 causes no scroll. In every case position is then cleared, so later emissions never
        // scroll.
        launchTask {
            defaultViewModel.feedsFlow.collect {
                feedsAdapter().submitItems(it.data() ?: return@collect)
                if (position == null) {
                    return@collect
                }
                if(position!! > 0){
                    binding.rvHomeFeeds.scrollToPosition(position!!)
                }
                position = null
            }
        }

        launchTask {
            defaultViewModel.boardsFlow.collect {
                submitBoards(it)
                // The boards list and its title are hidden together when the list is empty.
                rvBoards.visibility = if (it.isNotEmpty()) View.VISIBLE else View.GONE
                tvBoardTitle.visibility = if (it.isEmpty()) View.GONE else View.VISIBLE
            }
        }
        launchTask {
            // Branch conditions are checked in order and only the first match runs; unmatched
            // events are ignored. Saved events count only for post content, empty events only when
            // their content is null or empty, and follow events only when following, which also
            // scrolls the feed to the top. A LoadMoreEvent marks the boards adapter empty.
            EventBus.collect { event ->
                when {
                    event is CommentEvent -> {
                        feedsAdapter().onCommentEvent(event)
                    }

                    event is LikeVoteEvent -> {
                        feedsAdapter().onLikeEvent(event)
                    }

                    event is SavedStateEvent && event.contentType() == JobType.POST.text -> {
                        feedsAdapter().onSavedEvent(event)
                    }

                    event is EmptyEvent && event.content().isNullOrEmpty() -> {
                        feedsAdapter().onEmpty(event)
                    }

                    event is RefreshEvent -> {
                        defaultViewModel.handleEvent(event)
                    }

                    event is FollowEvent && event.isFollowing() -> {
                        feedsAdapter().updateFollow(listOf(event.item()))
                        binding.rvHomeFeeds.scrollToPosition(0)
                    }

                    event is DeleteEvent -> {
                        feedsAdapter().onDelete(event)
                    }

                    event is LoadMoreEvent -> {
                        boardsAdapter.setEmpty(true)
                    }
                }
            }
        }

        // Asks the manager to load banners for this user before collecting its flow. No banner
        // data skips the emission.
        CommunityBannerManager.loadBanners(userContext().userId())
        launchTask {
            CommunityBannerManager.bannerFlow.collect { value ->
                val newBanner = value.data() ?: return@collect
                if (newBanner.isActive()) {
                    // On first creation the new banner is assigned before the filter runs, and it
                    // is not yet in the header, so only older GlobalBanner children are hidden. It
                    // is then inserted at index 0 with 12 dp sides and an 8 dp top margin, and the
                    // fragment becomes the click listener for binding.ivBannerClose and
                    // binding.root.
                    val bannerView: GlobalBanner = banner ?: run {
                        GlobalBanner(requireContext()).apply {
                            banner = this
                            headerView.children.filter { it is GlobalBanner }.forEach { it.gone() }
                            headerView.addView(
                                this, 0, LinearLayout.LayoutParams(-1, -2).apply {
                                    marginStart = 12.toPx(requireContext())
                                    marginEnd = marginStart
                                    topMargin = 8.dpValue.dp
                                }
                            )
                            binding.ivBannerClose.setOnClickListener(this@HomeCommunityFragment)
                            binding.root.setOnClickListener(this@HomeCommunityFragment)
                        }
                    }
                    bannerView.visibility = View.VISIBLE
                    // INVISIBLE rather than GONE keeps the close icon's space, so the layout stays
                    // the same whether or not the banner can be closed.
                    bannerView.binding.ivBannerClose.visibility =
                        if (newBanner.canClose) View.VISIBLE else View.INVISIBLE
                    bannerView.binding.tvTitle.text = newBanner.title
                    bannerView.binding.tvContent.text = newBanner.content
                    // The default banner drawable shows while the background image loads and is
                    // center-cropped into the banner.
                    Glide.with(bannerView)
                        .asDrawable()
                        .placeholder(pdb.app.base.R.drawable.bg_default_banner)
                        .load(newBanner.backgroundImage?.picURL)
                        .centerCrop()
                        .into(bannerView.binding.ivBackground)
                } else {
                    // An inactive banner only hides a view that already exists and never creates
                    // one.
                    banner?.visibility = View.GONE
                }
            }
        }

        // Scales the add-post background from 1 to 1.35 while fading it from 1 to 0. repeatCount 3
        // gives four 1600 ms runs after one 400 ms delay, about 6800 ms in all, unless a new-post
        // tap cancels it.
        ObjectAnimator.ofPropertyValuesHolder(
            binding.addPostBg, PropertyValuesHolder.ofFloat(View.SCALE_X, 1f, 1.35f),
            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f, 1.35f),
            PropertyValuesHolder.ofFloat(View.ALPHA, 1f, 0f)
        ).apply {
            interpolator = android.view.animation.AccelerateDecelerateInterpolator()
            duration = 1600L
            startDelay = 400L
            repeatCount = 3
            repeatMode = android.animation.ValueAnimator.RESTART
            start()
            pulseAnimator = this
        }

        defaultViewModel.observeState(viewLifecycleOwner) {
            // Runs on state emissions, but the null check builds the tip only once per fragment
            // instance.
            if (guideTipView == null) {
                // The text is 14 sp and weight 700, wrapped at 144 dp.
                val tvGuide = PBDTextView(requireContext()).apply {
                    setTextSize(14.0f)
                    setFontWeight(700)
                    maxWidth = 144.toPx(context)
                    setTextColor(
                        FragmentColorResolver.resolveColor(this@HomeCommunityFragment, pdb.app.base.R.color.gray_02)
                    )
                    setText(pdb.app.wording.R.string.onboarding_create_new_post_guide_tips)
                }

                val guideBg = FrameLayout(requireContext()).apply guideBg@{
                    addView(tvGuide)
                    // The tip background has an 8 dp corner radius and a shadow built from 8, 0
                    // and 4 dp values in the green color at 8% alpha.
                    background = RoundedBackgroundDrawable(
                        FragmentColorResolver.resolveColor(this@HomeCommunityFragment, pdb.app.base.R.color.bg_03),
                        8.toPxFloat(tvGuide.context)
                    ).apply {
                        setShadow(
                            8.toPxFloat(tvGuide.context),
                            0f,
                            4.toPxFloat(tvGuide.context),
                            NumberFormatter.withAlpha(
                                FragmentColorResolver.resolveColor(
                                    this@HomeCommunityFragment,
                                    pdb.app.base.R.color.pbdgreen_03
                                ), 0.08f
                            ),
                            this@guideBg
                        )
                    }
                    val horizontalPadding = 12.toPx(tvGuide.context)
                    tvGuide.setPadding(
                        horizontalPadding,
                        8.toPx(tvGuide.context),
                        horizontalPadding,
                        8.toPx(tvGuide.context)
                    )
                }

                // Anchored to the bottom end of the root with a 16 dp end margin and a 96 dp
                // bottom margin.
                binding.root.addView(
                    guideBg,
                    FrameLayout.LayoutParams(
                        FrameLayout.LayoutParams.WRAP_CONTENT,
                        FrameLayout.LayoutParams.WRAP_CONTENT
                    ).apply {
                        gravity = Gravity.BOTTOM or Gravity.END
                        marginEnd = 16.toPx(tvGuide.context)
                        bottomMargin = 96.dp
                    }
                )

                guideBg.show()
                // Tapping the tip hides it and clicks the new-post button, which also cancels the
                // pulse.
                tvGuide.setOnClickListener { v: View? ->
                    onGuideTipClick(guideBg, this@HomeCommunityFragment, v)
                }
                // Auto-dismisses: a fade starts after 4 s and the tip is removed from layout 300
                // ms later. The view lifecycle scope cancels this if the view is destroyed first.
                viewLifecycleOwner.lifecycleScope.launch {
                    delay(4000)
                    guideBg.fadeOut()
                    delay(300)
                    guideBg.gone()
                }
                guideTipView = tvGuide
            }
        }
    }

    private fun onRefresh(
        instance: HomeCommunityFragment,
        it: RefreshLayout
    ) {
        // finishRefresh is called right after the refresh request and both adapter resets, so the
        // pull indicator closes without waiting for new data.
        defaultViewModel.refreshAll()
        boardsAdapter.reset()
        feedsAdapter().reset()
        it.finishRefresh()
    }

    private fun onHeaderLayout(
        instance: HomeCommunityFragment,
        header: ExploreHeader,
        v: View
    ) {
        // Discard height is header height plus status bar height plus toolbar height. Example: a
        // 300 px header, a 72 px status bar and a 168 px toolbar give 540.
        binding.root.setDiscardY(header.measuredHeight + StatusBarUtils.statusBarHeight().toFloat() + resources.getDimensionPixelSize(pdb.app.base.R.dimen.toolbar_height))
    }

    private fun onGuideTipClick(
        instance: FrameLayout,
        fragment: HomeCommunityFragment,
        v: View?
    ) {
        // Hides the tip and routes through the new-post button's click so both paths share one
        // handler.
        instance.gone()
        binding.ivNewPost.performClick()
    }
}
