/*
 * Shows one source comment as a header row above a paged list of its replies, with a bottom input
 * that opens a reply sheet. onViewCreated inflates the header, wires click listeners, asks the
 * view model to load by profile, analysis and reply ids, then collects five streams: the source
 * comment, the reply count, the comment event bus, posted replies and edit results. Reply and edit
 * sheets are kept in inputSheet, and each new one dismisses the one held before. selectedComment,
 * filled from the source comment stream, links bus events and reply requests to this thread.
 */
package pdb.app.profilebase.comment

import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.filter
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.isActive
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.profilebase.BaseUserCommentFragment
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.FragmentCommentReplyDetailBinding
import pdb.app.profilebase.databinding.ViewCommentReplySourceContentBinding
import pdb.app.repo.common.VoteType
import pdb.app.wording.R.string
import unnamed.Comment
import unnamed.CommentDeletedEvent
import unnamed.EventBus as CommentEventBus
import unnamed.CommentUpdatedEvent
import unnamed.FragmentViewBindingProperty as FragmentViewBindingDelegate
import unnamed.OnCommentItemClickListener
import unnamed.RequestStatus
import unnamed.TargetEvent
import unnamed.ImageSource as TargetType
import unnamed.TimestampFormatter as TimeFormatter
import unnamed.applyAvatarStyle
import unnamed.bind
import unnamed.getColorCompat as colorOf
import unnamed.dp as dpToPx
import unnamed.hasVoice
import unnamed.FlowErrors
import unnamed.setupLinks
import unnamed.toCoverNameInfo
import unnamed.voteStatus

class CommentReplyDetailFragment : BaseUserCommentFragment<AnalysisCommentDetailViewModel>(
    R.layout.fragment_comment_reply_detail, AnalysisCommentDetailViewModel::class.java
), View.OnClickListener, OnCommentItemClickListener {

    /**
     * BindingFactory binds to the StateLayout's content view when the root is a StateLayout, so
     * the binding matches the views the state layout shows and hides.
     */
    val binding: FragmentCommentReplyDetailBinding by FragmentViewBindingDelegate(BindingFactory())

    val commentsAdapter = CommentsAdapter(isReply = true)

    /**
     * The argument delegates read lazily and throw on first use if the key is missing, so they
     * must not be touched before arguments are set.
     */
    val profileId: String by lazy { requireArguments().getString("profileId")!! }
    val analysisId: String by lazy { requireArguments().getString("id")!! }
    val replyId: String by lazy { requireArguments().getString("replyId")!! }

    var sourceBinding: ViewCommentReplySourceContentBinding? = null
    /**
     * The one open reply or edit sheet, if any; it is replaced whenever a new sheet opens and
     * cleared in onDestroyView.
     */
    var inputSheet: BlockingCommentInputSheet? = null
    /**
     * Null until the source comment first arrives; it supplies the parent id for replies to
     * replies and is matched against delete events.
     */
    var selectedComment: Comment? = null

    private fun scrollToOffset(position: Int, offset: Int) {
        // This runs from a posted callback, so the fragment may have lost its context by then; it
        // returns without touching the binding in that case.
        context ?: return
        val llm = binding.rvComments.layoutManager as LinearLayoutManager
        llm.scrollToPositionWithOffset(position, offset)
    }

    /**
     * Scrolls at once, then scrolls again from a posted callback so the target is reached after
     * the list has had a chance to lay out a newly appended item.
     */
    fun scrollToComment(position: Int) {
        val llm = binding.rvComments.layoutManager as LinearLayoutManager
        llm.scrollToPositionWithOffset(position, 0)
        binding.rvComments.post {
            scrollToOffset(position, 0)
        }
    }

    override fun onCommentItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is CommentsAdapter) {
            // The row is read from commentsAdapter; rows that are not a Comment are ignored.
            val comment = commentsAdapter.getItem(position) as? Comment ?: return
            when (view.id) {
                // Tapping a reply opens a reply sheet aimed at that reply, with its saved draft,
                // and passes the thread's source comment id as the parent.
                R.id.layoutCommentCell, R.id.tvCommentContent -> {
                    inputSheet?.dismissSafely()
                    inputSheet = BlockingCommentInputSheet.createWithDefaults(
                        SendInfo(
                            profileId,
                            analysisId,
                            comment.id(),
                            getViewModel().getDraft(comment.id()),
                            true,
                            selectedComment?.id()
                        ),
                        onDraftChanged = { getViewModel().saveDraft(comment.id(), it) }
                    ).showSheet(getString(string.reply_to_x, comment.authorUsername()), parentFragmentManager) {
                        // Only the send result is handed to the view model; the new reply reaches
                        // the list through postedReplies.
                        getViewModel().onReplySent(it)
                    }
                }

                R.id.ivMore -> getViewModel().showCommentMenu(childFragmentManager, comment, view, position, isChild = true)
                // Up-voting toggles: a reply already voted up has its up vote cancelled, and any
                // other reply gets an up vote.
                R.id.ivVote, R.id.tvVoteCount -> {
                    val item = adapter.getItem(position) as? Comment ?: return
                    if (item.isVoteUp()) {
                        getViewModel().cancelVote(profileId, analysisId, item.id(), position, VoteType.up())
                    } else {
                        getViewModel().vote(profileId, analysisId, item.id(), position)
                    }
                }

                // Down votes toggle the same way, cancelling an existing down vote and casting one
                // otherwise.
                pdb.app.common.R.id.ivDownVote, pdb.app.common.R.id.tvDownVoteCount -> {
                    val item = adapter.getItem(position) as? Comment ?: return
                    if (item.isVoteDown()) {
                        getViewModel().cancelVote(profileId, analysisId, item.id(), position, VoteType.down())
                    } else {
                        getViewModel().voteDown(profileId, analysisId, item.id(), position, VoteType.down())
                    }
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            pdb.app.base.R.id.nav_back -> parentFragmentManager.popBackStack()
            // The header text, the bottom input and its send label all open a reply to the source
            // comment, and do nothing until that comment has loaded.
            R.id.tvCommentContent, pdb.app.base.R.id.etInput, R.id.bottomInput, R.id.tvComment -> {
                val comment = getViewModel().sourceComment().value.data() ?: return
                inputSheet?.dismissSafely()
                val vm = getViewModel()
                inputSheet = BlockingCommentInputSheet.createWithDefaults(
                    SendInfo(
                        profileId,
                        analysisId,
                        comment.id(),
                        vm.getDraft(comment.id()),
                        true,
                        profileCoverInfo = comment.toCoverNameInfo()
                    ),
                    onDraftChanged = { vm.saveDraft(comment.id(), it) }
                ).showSheet(getString(string.reply_to_x, comment.authorUsername()), parentFragmentManager) {
                    vm.onReplySent(it)
                }
            }

            // Position -1 marks the header comment; the delete handler below pops this screen when
            // a negative-position delete matches the selected comment.
            R.id.ivCommentMore -> {
                val item = getViewModel().sourceComment().value.data() ?: return
                getViewModel().showCommentMenu(childFragmentManager, item, v, -1)
            }
        }
    }

    override fun onDestroyView() {
        // The sheet is dismissed with the view so it does not outlive it, and the reference is
        // dropped.
        super.onDestroyView()
        inputSheet?.dismissSafely()
        inputSheet = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The header is inflated without a parent because it is handed later to a
        // CustomViewAdapter as the first list row.
        val comment = ViewCommentReplySourceContentBinding.inflate(layoutInflater, null, false).also {
            sourceBinding = it
        }
        comment.layoutComment.apply {
            // Hides the parts of the shared comment layout that this header does not use.
            ivMore.visibility = View.GONE
            // The avatar is sized to 40dp square, and the content guide starts at 42dp beside it.
            ivUserCover.updateLayoutParams<ViewGroup.LayoutParams> {
                val size = dpToPx(40, context)
                width = size
                height = size
            }
            contentAlignLine.updateLayoutParams<ViewGroup.MarginLayoutParams> {
                marginStart = dpToPx(42, requireContext())
            }
            bgProfile.visibility = View.GONE
            tvProfileName.visibility = View.GONE
            tvProfileSubCat.visibility = View.GONE
            ivProfileCover.visibility = View.GONE
            ivProfileCatIcon.visibility = View.GONE
            ivUserCover.applyAvatarStyle(-1)
            ivComment.visibility = View.GONE
            summayReplyView.visibility = View.GONE
            tvCommentCount.visibility = View.GONE
            tvCommentContent.setupLinks()
            votesView.visibility = View.GONE

            // Header taps go to onClick, which opens a reply to the source comment.
            tvCommentContent.setOnClickListener(this@CommentReplyDetailFragment)
        }
        binding.bottomInput.apply {
            // The input cannot take focus, so tapping it opens the reply sheet through onClick
            // instead of the keyboard.
            etInput.isFocusable = false
            etInput.setOnClickListener(this@CommentReplyDetailFragment)
            tvComment.setOnClickListener(this@CommentReplyDetailFragment)
        }
        // Item animations are off, so item changes and removals apply without animation.
        binding.rvComments.itemAnimator = null
        // The reply list and bottom input are the views the state layout switches with the loading
        // state.
        binding.stateLayout.setContentViews(binding.rvComments, binding.bottomInput.root)
        // The title bar uses the optional primaryColor argument, falling back to gray_03.
        binding.titleBar.setBackgroundColor(requireArguments().getInt("primaryColor", colorOf(pdb.app.base.R.color.gray_03)))
        binding.titleBar.setClickListener(this)
        // awardId is optional and is passed on as null when absent.
        getViewModel().load(profileId, analysisId, replyId, requireArguments().getString("awardId"))
        collectScoped {
            // Each emission updates the state layout first, then fills the header only when the
            // resource carries data.
            getViewModel().sourceComment().collect { resource ->
                binding.stateLayout.setState(resource.loadState())
                val sourceComment = resource.data() ?: return@collect
                // Keeps the latest source comment for reply sheets and event matching, and tells
                // the adapter which id heads the thread.
                selectedComment = sourceComment
                commentsAdapter.setSourceCommentId(sourceComment.id())
                comment.layoutComment.awardView.state.value = sourceComment.awardSummary()
                imageLoader().load(sourceComment.authorCoverUrl()).into(comment.layoutComment.ivUserCover.cover)
                comment.layoutComment.ivUserCover.setHasVoice(sourceComment.author()?.hasVoice() == true)
                imageLoader().load(sourceComment.profileCoverUrl()).into(comment.layoutComment.ivProfileCover)
                imageLoader().load(sourceComment.profileCatUrl()).into(comment.layoutComment.ivProfileCatIcon)
                comment.layoutComment.voteLabelsView.setLabels(sourceComment.voteLabels() ?: emptyList())
                comment.layoutComment.tvUsername.setUsername(sourceComment.authorUsername(), sourceComment.author()?.roleBadges())
                comment.layoutComment.tvProfileName.text = sourceComment.profileName()
                comment.layoutComment.tvProfileSubCat.text = sourceComment.profileSubCatName()
                comment.layoutComment.tvCommentContent.text = sourceComment.richContent()
                // Deleted and visible content are exclusive: a deleted comment shows the deleted
                // label and hides its text.
                comment.layoutComment.tvDeleted.visibility =
                    if (sourceComment.isDeleted()) View.VISIBLE else View.GONE
                comment.layoutComment.tvCommentContent.visibility =
                    if (sourceComment.isDeleted()) View.GONE else View.VISIBLE
                comment.layoutComment.tvTime.text = TimeFormatter.format(
                    requireContext(), sourceComment.timestamp()
                )
                binding.bottomInput.etInput.hint = getString(string.reply_to_x, sourceComment.authorUsername())
                comment.layoutComment.tvUserExtra.bind(sourceComment.author(), imageLoader())
                comment.layoutComment.tvUserExtra.setTextEmptyGone(sourceComment.authorExtra(requireContext()))
                comment.layoutComment.votesView.setVotes(
                    sourceComment.voteUpCount(), sourceComment.voteDownCount(), sourceComment.voteStatus()
                )
                // Re-registered on each emission so the listener uses the latest source comment.
                comment.layoutComment.ivUserCover.setOnClickListener {
                    openAuthorProfile(sourceComment, it)
                }
            }
        }
        collectScoped {
            getViewModel().replyCount().collect { count ->
                comment.tvTotal.text = getString(string.x_total, count)
            }
        }
        collectScoped {
            // Bus events are handled in order: delete, then update, then target events; a handled
            // delete returns early.
            CommentEventBus.subscribe<Any> { event ->
                if (event is CommentDeletedEvent) {
                    // Only deletes for this analysis and profile are handled here.
                    if (event.analysisId() == analysisId && event.profileId() == profileId) {
                        // A negative position whose comment id matches the selected comment means
                        // the thread's head was deleted, so the screen closes.
                        if (event.getPosition() < 0 && event.commentId() == selectedComment?.id()) {
                            parentFragmentManager.popBackStack()
                            return@subscribe
                        }
                        // Only deletes of replies in this thread go further; the empty-parent
                        // check stops the case where both ids are null.
                        if (selectedComment?.id() != event.parentId()) return@subscribe
                        if (event.parentId().isNullOrEmpty()) return@subscribe
                        // The position is checked against the comment id before removal, so a
                        // stale position cannot remove a different reply.
                        val commentNow = commentsAdapter.getItemOrNull(event.getPosition()) as? Comment
                            ?: return@subscribe
                        if (commentNow.id() != event.commentId()) return@subscribe
                        commentsAdapter.removeAt(event.getPosition())
                        // Both this screen's count and the activity-scoped detail model's count
                        // drop by one, keeping the two screens in step.
                        getViewModel().updateReplyCount(-1)
                        activityModelOf(CommentDetailViewModel::class.java, true).updateReplyCount(-1)
                        return@subscribe
                    }
                }
                if (event is CommentUpdatedEvent) {
                    // An update applies only when its position is valid and still holds the same
                    // comment id.
                    if (event.getPosition() >= 0) {
                        val commentNow = commentsAdapter.getItemOrNull(event.getPosition()) as? Comment
                        if (commentNow?.id() == event.commentId()) {
                            commentsAdapter.updateComment(event)
                            return@subscribe
                        }
                    }
                }
                if (event is TargetEvent) {
                    // Only target events of type ANALYSIS_REPLY reach the adapter.
                    if (event.type() != TargetType.ANALYSIS_REPLY) return@subscribe
                    commentsAdapter.handleTargetEvent(event)
                }
            }
        }
        collectScoped {
            // Only non-null, successful posts are handled.
            getViewModel().postedReplies().filterNotNull().filter {
                it.result().isSuccess()
            }.collect { value ->
                val (inputId, textOfCreated, realAnalysis) = value
                // A successful post without a created reply only closes the sheet and leaves the
                // list unchanged.
                if (realAnalysis == null) {
                    inputSheet?.closeSheet()
                    return@collect
                }
                inputSheet?.dismissSafely()
                // The new reply is appended and both reply counts rise by one.
                commentsAdapter.addData(listOf(realAnalysis))
                activityModelOf(CommentDetailViewModel::class.java, true).updateReplyCount(1)
                getViewModel().updateReplyCount(1)
                // The header sits at 0, so the appended reply is at the replies' item count.
                scrollToComment(commentsAdapter.itemCount)
            }
        }
        collectScoped {
            FlowErrors.logged(getViewModel().editResults().onEach { input ->
                if (!isActive) {
                    return@onEach
                }
                // Any open sheet is dismissed on every emission, before the null and error checks,
                // so an error simply closes it.
                inputSheet?.dismissSafely()
                if (input == null) return@onEach
                if (input.status() == RequestStatus.ERROR) return@onEach
                val editedComment = input.comment()
                val postPosition = input.index()
                // On success a negative position means the header was edited and its text is set
                // directly; otherwise the list row at index() is refreshed. The result is then
                // posted on the event bus.
                if (input.status() == RequestStatus.SUCCESS) {
                    if (input.getPosition() < 0) {
                        comment.layoutComment.tvCommentContent.text = editedComment.content()
                    } else {
                        commentsAdapter.notifyItemChanged(postPosition)
                    }
                    CommentEventBus.post(input)
                } else {
                    // Any status other than ERROR or SUCCESS opens an edit sheet filled with the
                    // comment's current content, falling back to this screen's profileId when the
                    // comment has none.
                    inputSheet = BlockingCommentInputSheet.createWithDefaults(
                        SendInfo(
                            editedComment.profileId() ?: profileId,
                            analysisId,
                            editedComment.id(),
                            editedComment.content(),
                            true,
                            selectedComment?.id(),
                            true,
                            functionList = editedComment.functionList()
                        )
                    ).showSheet(
                        getString(string.reply_to_x, editedComment.authorUsername()),
                        parentFragmentManager
                    ) {
                        // Sending the edit throws if the request has no text, and keeps the
                        // original list index for the refresh.
                        getViewModel().editComment(editedComment, requireNotNull(it.request().text()), postPosition)
                    }
                }
            }).collect()
        }
        binding.rvComments.layoutManager = LinearLayoutManager(requireContext())
        // The reply adapter is wrapped with load-more handling tied to the lifecycle, and its
        // callback asks the view model for more replies.
        binding.rvComments.adapter = commentsAdapter.withLoadMore(
            lifecycle, setupBinding = ItemStateCallback,
            invokeWhenNoMore = { getViewModel().loadMoreReplies() }
        ).also {
            // The header goes in at index 0, ahead of the replies, which is why an appended reply
            // sits at the replies' item count.
            it.addAdapter(0, CustomViewAdapter(onCreateViewHolder = RootViewProvider(comment)))
        }
        commentsAdapter.setOnCommentItemClickListener(this)
    }

    /**
     * Opens the author's profile by user id; the clicked view is not used.
     */
    private fun openAuthorProfile(comment: Comment, @Suppress("UNUSED_PARAMETER") v: View) {
        Router.toUser(comment.authorUserId())
    }
}
