/*
 * Shows one analysis as a header row above a paged list of its replies, with a colored top bar, a
 * bottom comment bar and sheets for replying, translating, sharing, saving and awards.
 * onViewCreated builds the header from a separately inflated binding and places it as the first
 * row of a concat adapter, followed by the replies and then a state row. It then requests the data
 * and collects the view model's flows and app-wide comment and follow events into the views. Taps
 * from the bars, the header and reply cells all land in onClick or onItemChildClick, which turn
 * them into view model calls keyed by analysisId and profileId. The fields shared across these
 * paths are the one open input sheet, the top bar color and a follow-view reference passed to
 * helper binders.
 */
package pdb.app.profilebase.comment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.load.resource.bitmap.RoundedCorners
import kotlinx.coroutines.flow.filter
import lab.dooze.translator.TranslatorSheet
import pdb.app.base.R
import pdb.app.base.common.SortOption
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.ui.StateAdapter
import pdb.app.base.wigets.UserFollowStateView
import pdb.app.common.R as CommonR
import pdb.app.common.collections.PickCollectionArgs
import pdb.app.common.collections.PickCollectionFolderSheet
import pdb.app.common.track.Track
import pdb.app.fundation.award.AwardRankingSheet
import pdb.app.fundation.award.AwardsConsumeSheet
import pdb.app.profilebase.BaseUserCommentFragment
import pdb.app.profilebase.R as ProfileR
import pdb.app.profilebase.databinding.FragmentCommentsDetailBinding
import pdb.app.profilebase.databinding.ViewCommentSourceContentBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.repo.common.VoteType
import pdb.app.wording.R as WordingR
import java.util.Locale
import unnamed.EventBus as AppEvents
import unnamed.FragmentViewBindingProperty as BindingDelegate
import unnamed.ColorTransition
import unnamed.CommentItem
import unnamed.CommentEvent
import kotlin.jvm.internal.Ref
import unnamed.FollowEvent
import unnamed.observeScroll
import unnamed.userId
import unnamed.ImageSource as JazzTarget
import unnamed.KeyedChangeListener
import unnamed.LanguageManager
import unnamed.OnItemChildClickListener
import unnamed.PeekTopBarHelper
import unnamed.ShareIdCreator
import unnamed.TaskHandle
import unnamed.collectEach
import unnamed.getColorCompat as colorOf
import unnamed.contentText
import unnamed.dpSize
import unnamed.dp as dpToPx
import unnamed.getThemeColor
import unnamed.onlyChanges
import unnamed.navigateTo as openFragment
import unnamed.setTransitionName
import unnamed.setupMentions
import unnamed.showLoading
import unnamed.toCoverNameInfo
import unnamed.toSortKey
import unnamed.withArgs

/**
 * Serves as its own click listener for the top bar, bottom bar and header views, and as the
 * item-child listener for reply cells.
 */
class CommentDetailFragment :
    BaseUserCommentFragment<CommentDetailViewModel>(
        ProfileR.layout.fragment_comments_detail,
        CommentDetailViewModel::class.java,
        hasAppTopBar = true
    ),
    View.OnClickListener,
    OnItemChildClickListener {

    internal val viewModel get() = defaultViewModel
    /**
     * The cast assumes the factory inflates the fragment_comments_detail layout passed to the base
     * class.
     */
    internal val binding by BindingDelegate { fragment: CommentDetailFragment ->
        CommentDetailBindingFactory()(fragment) as FragmentCommentsDetailBinding
    }
    /**
     * Inflated in onViewCreated and must not be read before it; its root becomes the list's first
     * row.
     */
    private lateinit var sourceBinding: ViewCommentSourceContentBinding
    /**
     * At most one input sheet is kept here. Each open dismisses the previous one, and
     * onDestroyView clears it so it does not outlive the view.
     */
    private var commentInputSheet: BlockingCommentInputSheet? = null
    /**
     * Internal so the detail binder and event handler can update rows by position.
     */
    internal val commentsAdapter = CommentsAdapter(enableActiveComment = true)
    /** The header's ad, made once the analysis shows ([CommentDetailBinder]). */
    internal var filterState: FilterState? = null
    internal val profileStore get() = imageLoader()
    private var followJob: TaskHandle? = null
    /**
     * The required "id" argument; a missing value throws on first use. It is the target of votes,
     * sends, drafts and the share id.
     */
    internal val analysisId by lazy { requireArguments().getString("id")!! }
    /**
     * Set in onViewCreated from the argument or gray_03, replaced by the color listener, and
     * forwarded to the reply detail screen.
     */
    private var primaryColor: Int? = null

    /**
     * Every action that needs it returns early while it is null.
     */
    internal val profileId: String?
        get() = viewModel.profileId

    /**
     * Relations "enemies", "blocking" and "blocked" hide the view entirely. Any other relation
     * shows it and hands both strings to the view's own state.
     */
    internal fun updateFollowView(view: UserFollowStateView, followState: String, relation: String) {
        when (relation) {
            // No follow action towards users in a hostile or blocked relation
            "enemies", "blocking", "blocked" -> view.visibility = View.GONE
            else -> {
                view.visibility = View.VISIBLE
                if (followState == "following" || followState == "friends") {
                    view.setState(followState, relation)
                } else {
                    view.setState(followState, relation)
                }
            }
        }
    }

    /**
     * Ignores taps from other adapters and rows that are not CommentItem. Position indexes
     * commentsAdapter, not the concat adapter.
     */
    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter !is CommentsAdapter) return
        val item = commentsAdapter.getItem(position) as? CommentItem ?: return
        when (view.id) {
            ProfileR.id.layoutCommentCell,
            ProfileR.id.tvCommentContent -> {
                // Closing the old sheet first keeps only one reply sheet referenced.
                commentInputSheet?.dismissSafely()
                val profile = profileId ?: return
                // The reply targets the tapped comment as both reply-to and root. Its draft is
                // keyed by the comment id, so each reply keeps a draft separate from the analysis
                // draft keyed by analysisId.
                val sheet = BlockingCommentInputSheet.newInstance(
                    SendInfo(
                        profile,
                        analysisId,
                        item.id(),
                        viewModel.getDraft(item.id()),
                        replyToInfo = item.toCoverNameInfo(),
                        rootInfo = item.toCoverNameInfo()
                    ),
                    onDraftChanged = { viewModel.saveDraft(item.id(), it) }
                )
                // The position is passed back with the sent comment so the view model can attach
                // the result to that row.
                commentInputSheet = sheet.showSheet(
                    getString(WordingR.string.reply_to_x, item.authorUsername()),
                    parentFragmentManager
                ) { viewModel.onCommentSent(it, position) }
            }
            // Copies every argument of this screen (id, tag, awardId) and adds profileId only when
            // the argument was absent or empty, using the one the view model resolved.
            ProfileR.id.summayReplyView -> {
                if (profileId == null) return
                requireActivity().openFragment(CommentReplyDetailFragment().withArgs {
                    putAll(requireArguments())
                    if (requireArguments().getString("profileId").isNullOrEmpty()) {
                        putString("profileId", profileId)
                    }
                    primaryColor?.let { putInt("primaryColor", it) }
                    putString("replyId", item.id())
                })
            }
            ProfileR.id.ivMore -> {
                // fromList marks the action sheet as opened from a reply row rather than from the
                // analysis.
                viewModel.showCommentActions(childFragmentManager, item, view, position, fromList = true)
            }
            // Tapping the vote again toggles it: an existing upvote is cancelled, otherwise a vote
            // is sent for this row's position.
            ProfileR.id.ivVote,
            ProfileR.id.tvVoteCount -> {
                val comment = adapter.getItem(position) as? CommentItem ?: return
                if (comment.isVoteUp()) {
                    val profile = profileId ?: return
                    viewModel.cancelVote(profile, analysisId, comment.id(), position, VoteType.UP)
                    Track.logUpvote(profileId!!, comment.profileName() ?: "")
                } else {
                    val profile = profileId ?: return
                    viewModel.vote(profile, analysisId, comment.id(), position)
                }
            }
            // The downvote toggle mirrors the upvote one, passing VoteType.DOWN to both calls.
            CommonR.id.ivDownVote,
            CommonR.id.tvDownVoteCount -> {
                val comment = adapter.getItem(position) as? CommentItem ?: return
                if (comment.isVoteDown()) {
                    val profile = profileId ?: return
                    viewModel.cancelVote(profile, analysisId, comment.id(), position, VoteType.DOWN)
                } else {
                    val profile = profileId ?: return
                    viewModel.vote(profile, analysisId, comment.id(), position, VoteType.DOWN)
                    Track.logDownvote(profileId!!, comment.profileName() ?: "")
                }
            }
        }
    }

    /**
     * Position 1 is the first reply, because the header occupies position 0 of the concat adapter.
     * The reply is placed 42dp below the list's top edge.
     */
    private fun scrollToFirstComment() {
        val offset = dpToPx(42, requireContext())
        (binding.rvComments.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, offset)
        // Repeat after layout so the offset holds once the header has been measured
        binding.rvComments.post {
            // The posted runnable can run after the fragment detaches, so it re-checks the context
            // before touching the list.
            if (context != null) {
                (binding.rvComments.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, offset)
            }
        }
    }

    /**
     * Analysis-level actions pass a null comment id and position -1, which tell the view model the
     * target is the analysis itself.
     */
    override fun onClick(view: View?) {
        if (view == null) return
        when (view.id) {
            R.id.nav_back -> {
                requireActivity().finish()
            }
            R.id.layoutPeekTopBar -> {
                // The peek bar shows the author once scrolled, so tapping it opens that user.
                val comment = viewModel.commentDetail.value?.data ?: return
                Router.toUser(comment.authorUserId())
            }
            ProfileR.id.tvCommentContent,
            ProfileR.id.tvComment,
            ProfileR.id.sourceMakeCommentLayout -> {
                // Waits for the detail to load. The draft is keyed by analysisId, and the sent
                // callback has no position because it is a top-level comment.
                if (viewModel.commentDetail.value?.data == null) return
                commentInputSheet?.dismissSafely()
                val profile = profileId ?: return
                val sheet = BlockingCommentInputSheet.newInstance(
                    SendInfo(profile, analysisId, draft = viewModel.getDraft(analysisId)),
                    onDraftChanged = { viewModel.saveDraft(analysisId, it) }
                )
                commentInputSheet = sheet.showSheet(
                    getString(WordingR.string.add_a_comment),
                    parentFragmentManager
                ) { viewModel.onCommentSent(it) }
            }
            // Hands the analysis text to the translator sheet through its "content" argument.
            ProfileR.id.tvTranslateViaGoogle -> {
                val comment = viewModel.commentDetail.value?.data ?: return
                val sheet = TranslatorSheet()
                val arguments = Bundle()
                arguments.putString("content", comment.contentText())
                sheet.arguments = arguments
                sheet.show(parentFragmentManager, "TranslatorSheet")
            }
            ProfileR.id.bgProfile -> {
                val profile = profileId ?: return
                Router.toProfile(profile)
            }
            R.id.appTopBarMore -> {
                val comment = viewModel.commentDetail.value?.data ?: return
                viewModel.showCommentActions(childFragmentManager, comment, view, -1, isForAnalysis = true)
            }
            // The share sheet opens without the detail, but tracking is logged only once the
            // detail has loaded.
            R.id.appTopBarShare -> {
                val profile = profileId ?: return
                ShareToSheet.show(
                    parentFragmentManager,
                    "",
                    ShareIdCreator.analysisShareId(analysisId, profile),
                    "CommentDetail"
                )
                val comment = viewModel.commentDetail.value?.data ?: return
                Track.logShare(profileId!!, comment.profileName() ?: "")
            }
            // Same toggle as the reply rows, applied to the analysis itself.
            ProfileR.id.ivVote,
            ProfileR.id.tvVoteCount -> {
                val comment = viewModel.commentDetail.value?.data ?: return
                if (comment.isVoteUp()) {
                    val profile = profileId ?: return
                    viewModel.cancelVote(profile, analysisId, null, -1, VoteType.UP)
                } else {
                    val profile = profileId ?: return
                    viewModel.vote(profile, analysisId, null, -1)
                    Track.logUpvote(profileId!!, comment.profileName() ?: "")
                }
            }
            CommonR.id.ivDownVote,
            CommonR.id.tvDownVoteCount -> {
                val comment = viewModel.commentDetail.value?.data ?: return
                if (comment.isVoteDown()) {
                    val profile = profileId ?: return
                    viewModel.cancelVote(profile, analysisId, null, -1, VoteType.DOWN)
                } else {
                    val profile = profileId ?: return
                    viewModel.vote(profile, analysisId, null, -1, VoteType.DOWN)
                    Track.logDownvote(profileId!!, comment.profileName() ?: "")
                }
            }
            // Saves the analysis into a collection of the current session user, typed as an
            // analysis target.
            ProfileR.id.ivSave -> {
                val comment = viewModel.commentDetail.value?.data ?: return
                PickCollectionFolderSheet.show(
                    parentFragmentManager,
                    PickCollectionArgs(session.userId, JazzTarget.ANALYSIS.text, comment.id())
                )
                val profile = profileId ?: return
                Track.logSave(profile, comment.profileName() ?: "")
            }
            // Unfollowing runs in a lifecycle coroutine with a spinner that is cleared on
            // completion, whether it succeeds or fails. Following is a plain call that does not
            // show loading.
            R.id.appTopBarFollowUser -> {
                val comment = viewModel.commentDetail.value?.data ?: return
                val author = comment.author() ?: return
                val followView = view as UserFollowStateView
                if (followView.isFollowed()) {
                    followView.apply { bindToLifecycle(lifecycle); setLoading(true) }
                    launchOnLifecycle {
                        viewModel.unfollowUser(author)
                    }.onCompletion { followView.setLoading(false) }
                } else {
                    viewModel.followUser(session.userId, author)
                }
            }
        }
    }

    /**
     * Dismisses any open sheet so it does not keep a reference to the destroyed view.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        commentInputSheet?.dismissSafely()
        commentInputSheet = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated without a parent; CustomViewAdapter later returns this root as the header row.
        val sourceBinding = ViewCommentSourceContentBinding.inflate(layoutInflater, null, false)
        this.sourceBinding = sourceBinding
        // Bottom-bar sharing is turned off; sharing is offered from the top bar.
        binding.bottomCommentBar.setShareEnable(false)

        // The analysis itself is shown as a trimmed comment cell above the replies
        val commentBinding = sourceBinding.sourceContent
        commentBinding.ivMore.visibility = View.GONE
        // Makes the avatar a 40dp square; height copies width after width is set.
        commentBinding.ivUserCover.updateLayoutParams<ViewGroup.LayoutParams> {
            width = dpToPx(40, context)
            height = width
        }
        commentBinding.ivUserCover.setTransitionName(-1)
        commentBinding.ivProfileCover.setTransitionName(-1)
        commentBinding.bgProfile.setTransitionName(4)
        commentBinding.ivComment.visibility = View.GONE
        commentBinding.votesView.visibility = View.GONE
        commentBinding.tvCommentCount.visibility = View.GONE
        // The analysis text is shown in full, without the collapse toggle used by list cells.
        commentBinding.tvCommentContent.setEnableExpand(false)
        commentBinding.tvCommentContent.setupMentions()
        // Translation is offered only when the app language differs from English's language code.
        commentBinding.tvTranslateViaGoogle.visibility =
            if (LanguageManager.currentLanguage() != Locale.ENGLISH?.language) View.VISIBLE else View.GONE
        commentBinding.tvTranslateViaGoogle.setOnClickListener(this)
        commentBinding.tvCommentContent.setOnClickListener(this)
        commentBinding.bgProfile.setOnClickListener(this)

        // Award taps do nothing until the detail has loaded and supplies the analysis id.
        sourceBinding.awardsView.setOnAwardClick {
            viewModel.commentDetail.value?.data?.id()?.let { commentId ->
                AwardsConsumeSheet.show(parentFragmentManager, JazzTarget.ANALYSIS, commentId)
            }
        }
        sourceBinding.awardsView.setOnSupporterClick {
            viewModel.commentDetail.value?.data?.id()?.let { commentId ->
                AwardRankingSheet.show(parentFragmentManager, JazzTarget.ANALYSIS, commentId)
            }
        }

        launchOnLifecycle {
            viewModel.awards.collectEach { awards ->
                sourceBinding.awardsView.setAwards(awards)
            }
        }
        // The binder receives the header binding and this fragment to show the reply count.
        launchOnLifecycle {
            viewModel.commentCount.collect(CommentCountBinder(sourceBinding, this@CommentDetailFragment))
        }

        sourceBinding.sourceMakeCommentLayout.visibility = View.GONE

        binding.appTopBar.addAction(R.id.appTopBarShare, R.drawable.ic_share, colorOf(R.color.solid_white_100))
        binding.appTopBar.addAction(R.id.appTopBarMore, R.drawable.ic_more, colorOf(R.color.solid_white_100))
        binding.bottomCommentBar.setClickListener(this)
        // Falls back to gray_03 when no color argument is passed; the value was just assigned, so
        // the later non-null assertion holds.
        primaryColor = requireArguments().getInt("primaryColor", colorOf(R.color.gray_03))
        binding.appTopBar.setBackgroundColor(primaryColor!!)

        // Shows the author in the top bar once the list has scrolled.
        val peekTopBar = PeekTopBarHelper(binding.appTopBar, false, "")
        peekTopBar.peekView().setOnClickListener(this)

        val sortFilterView = sourceBinding.layoutSortFilter.sortFilterView
        val defaultTitle = getString(WordingR.string.common_default)
        // Option ids are 0, 1 and 5. For example, picking "Old" sends toSortKey(5) to the view
        // model before the list refreshes.
        val options = listOf(
            SortOption(title = getString(WordingR.string.common_default), id = 0),
            SortOption(title = getString(WordingR.string.common_new), id = 1),
            SortOption(title = getString(WordingR.string.common_old), id = 5)
        )
        val backgroundColor = requireContext().getThemeColor(R.color.gray_03)
        val contentColor = requireContext().getThemeColor(R.color.bg_03)
        // One parent option holds the three choices as children; selectedIndex 0 starts on
        // Default.
        sortFilterView.setOptions(
            listOf(
                SortOption(
                    title = defaultTitle,
                    id = 0,
                    children = options,
                    icon = R.drawable.ic_sort_filter,
                    iconPosition = 1,
                    selectedIndex = 0,
                    backgroundColor = backgroundColor,
                    textColor = contentColor
                )
            )
        )
        // The filter is updated before the refresh so the reloaded pages use the new sort.
        sourceBinding.layoutSortFilter.sortFilterView.setOnSortFilterClick {
            viewModel.updateFilterState(toSortKey(it.id))
            commentsAdapter.refresh()
        }

        binding.appTopBar.setClickListener(this)
        // The state layout toggles the list and the bottom bar together.
        binding.stateLayout.setContentViews(binding.rvComments, binding.bottomCommentBar)
        // Retry uses the view model's profileId, which may be null, and no award id, whereas the
        // first request uses the arguments.
        binding.stateLayout.setOnErrorRetryClick {
            viewModel.requestFeatures(profileId, analysisId, null)
        }

        val argProfileId = requireArguments().getString("profileId")
        val argAwardId = requireArguments().getString("awardId")
        // The first request carries the optional profileId and awardId arguments.
        viewModel.requestFeatures(argProfileId, analysisId, argAwardId)

        // Without a color passed in, follow the profile's color once it is known
        val primaryColorListener = if (requireArguments().containsKey("primaryColor")) {
            null
        } else {
            KeyedChangeListener(this, "profile_primary_color_$argProfileId") { color, _ ->
                binding.appTopBar.background = ColorTransition().create(
                    requireNotNull(primaryColor),
                    color.first,
                    viewLifecycleOwner.lifecycle
                )
                primaryColor = color.first
            }
        }

        // The binder and the event handler receive this Ref. The local delegate reads its element,
        // so the follow subscription sees whichever view the binder stored.
        val followRef = Ref.ObjectRef<UserFollowStateView?>()
        var followView: UserFollowStateView? by followRef::element
        // The load state, the header, the author in the top bar and the bottom bar's votes.
        val detailBinder = CommentDetailBinder(this, null, sourceBinding, peekTopBar, RoundedCorners(dpToPx(4, context)), followRef)
        launchOnLifecycle {
            // Each resource that passes onlyChanges goes to the binder before the color listener
            // is started.
            viewModel.commentDetail.onlyChanges().collect { resource ->
                detailBinder.emit(resource)
                if (resource.data != null) primaryColorListener?.start()
            }
        }
        launchOnLifecycle {
            // Edited analysis text replaces the header text without reloading the detail.
            viewModel.commentUpdates.collect { comment ->
                sourceBinding.sourceContent.tvCommentContent.text = comment.contentText()
            }
        }
        // Votes, removed and edited replies, awards and the author's follow; the follow below
        // then applies the block relation too.
        val commentEvents = CommentEventHandler(this, followRef)
        launchOnLifecycle {
            AppEvents.subscribe<CommentEvent> { commentEvents(it) }
        }
        launchOnLifecycle {
            AppEvents.subscribe<FollowEvent> { event ->
                followView?.let { updateFollowView(it, event.followState, event.relation) }
            }
        }
        launchOnLifecycle {
            // The filter keeps only true values, so the replies reload each time the load state
            // turns true.
            viewModel.loadState.onlyChanges().filter { it }.collect {
                commentsAdapter.refresh()
            }
        }
        launchOnLifecycle {
            // Every view model event, whatever its payload, scrolls to the first reply.
            viewModel.events.collect {
                scrollToFirstComment()
            }
        }

        // The empty layout is 60% of the screen height, so a 2000px screen gives 1200px. Reload
        // re-requests the detail with the award id and refreshes the replies.
        val emptyStateAdapter = StateAdapter(
            emptyLayoutHeight = (resources.displayMetrics.heightPixels * 0.6).toInt(),
            emptyLayoutId = ProfileR.layout.view_pa_comment_empty,
            onReloadClick = {
                viewModel.requestFeatures(profileId, analysisId, argAwardId)
                commentsAdapter.refresh()
            }
        )
        // Opening with a tag jumps to the comment list once it has loaded
        var pendingScroll = !requireArguments().getString("tag").isNullOrEmpty()
        binding.rvComments.layoutManager = LinearLayoutManager(requireContext())
        val concatAdapter = commentsAdapter.withLoadState(
            lifecycle,
            onLoadStateChanged = { state -> emptyStateAdapter.updateState(state) },
            onDataLoaded = {
                if (pendingScroll && emptyStateAdapter.itemCount == 0) {
                    pendingScroll = false
                    scrollToFirstComment()
                }
            },
            dataSource = { viewModel.comments }
        )
        // The rows are ordered header, replies, then state, which is why scrollToFirstComment
        // targets position 1.
        concatAdapter.addAdapter(0, CustomViewAdapter(onCreateViewHolder = { sourceBinding.root }))
        concatAdapter.addAdapter(emptyStateAdapter)
        binding.rvComments.adapter = concatAdapter
        // The peek bar appears once the list has scrolled past 64dp.
        binding.rvComments.observeScroll(dpSize(64, requireContext())) { scrolled ->
            peekTopBar.setPeekVisible(scrolled)
        }
        // Reply-cell child taps are routed to onItemChildClick.
        commentsAdapter.setOnItemChildClickListener(this)
    }
}
