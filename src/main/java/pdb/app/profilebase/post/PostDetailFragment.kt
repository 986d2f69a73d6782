/*
 * Shows a post's page. A header view, inflated once, heads a concatenated adapter, followed by the
 * paged replies and a state cell for the empty, loading and error states. PostDetailViewModel's
 * postState drives the state layout and the header. postUpdates, replyCountState, sendState, the
 * shared editReplyState and RemovePostEvent keep the header, the count and the list in step with
 * votes and with replies sent, edited or removed. Clicks from the header, the bottom bar, the top
 * bar and reply cells are routed to openInput, vote or the view model's more menu. loadPost runs
 * last, after the collectors and the adapter are in place.
 */
package pdb.app.profilebase.post

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import com.bumptech.glide.Glide
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.ui.StateAdapter
import pdb.app.common.R as CommonR
import pdb.app.common.collections.PickCollectionArgs
import pdb.app.common.collections.PickCollectionFolderSheet
import pdb.app.profilebase.BaseUserCommentFragment
import pdb.app.profilebase.R as ProfileR
import pdb.app.profilebase.comment.BlockingCommentInputSheet
import pdb.app.profilebase.comment.CommentsAdapter
import pdb.app.profilebase.comment.SendInfo
import pdb.app.profilebase.databinding.FragmentCommentsDetailBinding
import pdb.app.profilebase.databinding.ItemCommentBinding
import pdb.app.profilebase.share.ShareToSheet
import pdb.app.profilebase.widgets.PostGridImagesLayout
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.Feed
import pdb.app.wording.R as WordingR
import unnamed.AdLoadState
import unnamed.CommentBodyRenderer
import unnamed.CommentCountEvent
import unnamed.CommentItem
import unnamed.EditReplyState
import unnamed.EditStatus
import unnamed.EventBus
import unnamed.FragmentViewBindingProperty as BindingDelegate
import unnamed.ImageSource
import unnamed.OnItemChildClickListener
import unnamed.RemovePostEvent
import unnamed.SendState
import unnamed.ShareLinks
import unnamed.collectEach
import unnamed.getColorCompat as colorOf
import unnamed.toCoverNameInfo

/**
 * A post's page ("/post/detail", arguments "postId", "boardId", "tag", "requestIme", "awardId"):
 * the post as a header cell above its paged replies, the comment input (at once with
 * "requestIme"), votes in the bottom bar, share and the more menu in the top bar.
 */
class PostDetailFragment :
    BaseUserCommentFragment<PostDetailViewModel>(
        ProfileR.layout.fragment_comments_detail,
        PostDetailViewModel::class.java,
        hasAppTopBar = true
    ),
    View.OnClickListener,
    OnItemChildClickListener {

    private val viewModel get() = defaultViewModel
    /**
     * The binding is bound from requireView, so it can be used only while the fragment has a view.
     */
    private val binding by BindingDelegate { fragment: PostDetailFragment ->
        FragmentCommentsDetailBinding.bind(fragment.requireView())
    }
    /**
     * Set in onViewCreated before any collector starts, so showPost can always use it.
     */
    private lateinit var header: ItemCommentBinding
    /**
     * The open comment sheet, if any. It is dismissed when another sheet opens and when the view
     * is destroyed.
     */
    private var inputSheet: BlockingCommentInputSheet? = null
    /**
     * The adapter is created with the fragment, so it outlives a single view; each new view
     * attaches it again inside a new concat adapter.
     */
    private val repliesAdapter = CommentsAdapter(isReply = true)
    /**
     * The last sendState handled, compared by identity. sendState replays its current value to
     * each new collector, so without this check a recreated view would add the same reply again.
     */
    private var handledSend: SendState? = null
    /**
     * A required argument: a missing "postId" throws on its first read.
     */
    private val postId by lazy { requireArguments().getString("postId")!! }

    /**
     * Null until a cached or loaded post is present. Every action that needs the post returns
     * early until then.
     */
    private fun post(): Feed? = viewModel.postState.value.data

    /**
     * The comment input: to the post, or to the reply at [position]; with [edit] the reply's own
     * text is edited. Each target keeps its unsent text.
     */
    private fun openInput(reply: CommentItem? = null, position: Int = -1, edit: Boolean = false) {
        // The input cannot open before the post is shown.
        val post = post() ?: return
        // Only one sheet is kept at a time: the previous sheet is closed first.
        inputSheet?.dismissSafely()
        // Drafts are keyed by the target: the reply's id, or the post's id for a top-level
        // comment. For example, replying to reply "r1" restores the text last typed for "r1", not
        // the post's draft.
        val target = reply?.id() ?: post.id()
        // An edit starts from the reply's current text; a new comment starts from the cached draft
        // for its target.
        val info = SendInfo(
            post.boardId(), post.id(), reply?.id(),
            if (edit) reply?.content() else viewModel.takeCachedId(target),
            isEdit = edit, replyToInfo = reply?.toCoverNameInfo(),
        )
        val title = if (reply == null) getString(WordingR.string.add_a_comment)
        else getString(WordingR.string.reply_to_x, reply.authorUsername())
        // Drafts are saved only for new comments, so an edit never overwrites one. On send, an
        // edit goes to shareReply; a new comment goes to createComment with the reply's position,
        // or -1 for the post.
        inputSheet = BlockingCommentInputSheet.newInstance(info, onDraftChanged = { if (!edit) viewModel.setKey(target, it) })
            .showSheet(title, parentFragmentManager) { result ->
                if (edit && reply != null) viewModel.shareReply(reply, result, position)
                else viewModel.createComment(result, position)
            }
    }

    private fun vote(item: CommentItem, replyId: String?, position: Int, down: Boolean) {
        // Votes need the board id, so nothing happens until the post is present.
        val boardId = post()?.boardId() ?: return
        val type = if (down) VoteType.DOWN else VoteType.UP
        // Tapping the vote the item already has goes to toggleVote with that type; any other tap
        // goes to likeOP. For example, tapping down on an up-voted reply calls likeOP with
        // VoteType.dislike().
        if (if (down) item.isVoteDown() else item.isVoteUp()) {
            viewModel.toggleVote(boardId, postId, replyId, position, type)
        } else {
            viewModel.likeOP(boardId, postId, replyId, position, if (down) VoteType.dislike() else VoteType.like())
        }
    }

    /**
     * Clicks inside reply cells. The position indexes repliesAdapter, and any item that is not a
     * CommentItem is ignored.
     */
    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        val reply = repliesAdapter.getItemOrNull(position) as? CommentItem ?: return
        when (view.id) {
            // Tapping the cell, its text or its comment icon opens a reply to that reply.
            ProfileR.id.layoutCommentCell, ProfileR.id.tvCommentContent, ProfileR.id.ivComment -> openInput(reply, position)
            // The board is passed as null while the post is missing.
            ProfileR.id.ivMore -> viewModel.moreAction(childFragmentManager, reply, view, position, board = post()?.board())
            ProfileR.id.ivVote, ProfileR.id.tvVoteCount -> vote(reply, reply.id(), position, down = false)
            CommonR.id.ivDownVote, CommonR.id.tvDownVoteCount -> vote(reply, reply.id(), position, down = true)
        }
    }

    /**
     * Clicks from the header, the bottom bar and the top bar, all of which act on the post itself.
     * Nothing responds until the post exists.
     */
    override fun onClick(view: View?) {
        val post = post() ?: return
        when (view?.id) {
            R.id.tvComment, ProfileR.id.ivComment, ProfileR.id.tvCommentCount -> openInput()
            // A null reply id and position -1 mark a vote on the post rather than on a reply.
            ProfileR.id.ivVote, ProfileR.id.tvVoteCount -> vote(post, null, -1, down = false)
            CommonR.id.ivDownVote, CommonR.id.tvDownVoteCount -> vote(post, null, -1, down = true)
            ProfileR.id.ivUserCover, ProfileR.id.tvUsername -> Router.toUser(post.authorUserId())
            // Saves the post into a collection folder of the signed-in user.
            ProfileR.id.ivSave -> PickCollectionFolderSheet.show(
                parentFragmentManager, PickCollectionArgs(userContext.userId(), ImageSource.POST.text, post.postId())
            )
            // The share link is built from the post id and the board id.
            R.id.appTopBarShare -> ShareToSheet.show(parentFragmentManager, "", ShareLinks.postLink(post.postId(), post.boardId()), "Post")
            R.id.appTopBarMore -> viewModel.moreAction(
                childFragmentManager, post, view, -1, board = post.board(), enableAward = true
            )
        }
    }

    /**
     * Called for every loaded state and every in-place update, so it sets every header view
     * afresh.
     */
    private fun showPost(post: Feed) {
        header.tvPostTitle().text = post.title()
        CommentBodyRenderer(header).bind(post, Glide.with(this), false, false, true, null)
        // The header hides the cell's own vote, more and translate views; the post's votes and
        // menu live in the bottom and top bars instead.
        header.votesView.visibility = View.GONE
        header.ivMore.visibility = View.GONE
        header.tvTranslateViaGoogle.visibility = View.GONE
        // The count comes from the view model rather than the post, so replies sent or removed
        // here are counted.
        header.tvCommentCount.text = viewModel.replyCountState.value.toString()
        val images = header.root.requireViewById<PostGridImagesLayout>(ProfileR.id.layoutPostImages)
        images.setSource(ImageSource.POST, post.postId(), null)
        // A post without images gets an empty grid.
        images.setImages(post.postImages().orEmpty())
        binding.bottomCommentBar.bind(post)
    }

    /**
     * The title view is looked up by id from the root, because the header is bound with the reply
     * cell's binding.
     */
    private fun ItemCommentBinding.tvPostTitle(): TextView = root.requireViewById(ProfileR.id.tvPostTitle)

    /**
     * The sheet is closed and the reference dropped with the view, so neither outlives it.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        inputSheet?.dismissSafely()
        inputSheet = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Inflated without a parent; the header adapter below hands out this same view from
        // onCreateViewHolder.
        val headerView = layoutInflater.inflate(ProfileR.layout.view_post_detail_header, null, false)
        header = ItemCommentBinding.bind(headerView)
        listOf(header.ivUserCover, header.tvUsername, header.ivComment, header.tvCommentCount).forEach { it.setOnClickListener(this) }
        // Share is turned off in the bottom bar because the top bar has its own share action.
        binding.bottomCommentBar.setShareEnable(false)
        binding.bottomCommentBar.setClickListener(this)
        binding.appTopBar.addAction(R.id.appTopBarShare, R.drawable.ic_share, colorOf(R.color.solid_white_100))
        binding.appTopBar.addAction(R.id.appTopBarMore, R.drawable.ic_more, colorOf(R.color.solid_white_100))
        binding.appTopBar.setClickListener(this)
        binding.appTopBar.setBackgroundColor(colorOf(R.color.gray_03))
        // The list and the bottom bar are hidden together while loading or on error.
        binding.stateLayout.setContentViews(binding.rvComments, binding.bottomCommentBar)
        // Retry reloads both the post and the first page of replies.
        binding.stateLayout.setOnErrorRetryClick {
            viewModel.loadPost(postId)
            repliesAdapter.refresh()
        }
        // The same activity-scoped model is collected below for reply edits.
        viewModel.setShareModel(activityModelOf(SharePostCommentViewModel::class.java, true))

        // The empty cell takes 40% of the screen height; for example, a 2000-pixel screen gives
        // 800 pixels.
        val emptyStateAdapter = StateAdapter(
            emptyLayoutHeight = (resources.displayMetrics.heightPixels * 0.4).toInt(),
            emptyLayoutId = ProfileR.layout.view_pa_comment_empty,
            onReloadClick = { repliesAdapter.refresh() }
        )
        // Open the input once, when the post first shows, and only on a first creation with
        // "requestIme", so a rotation does not reopen it.
        var pendingIme = savedInstanceState == null && requireArguments().getBoolean("requestIme")
        launchOnLifecycle {
            // ERROR shows the error view even when a cached post exists. Without a post the
            // loading view shows; otherwise the post is drawn.
            viewModel.postState.collectEach { resource ->
                val post = resource.data
                when {
                    resource.state == AdLoadState.ERROR -> binding.stateLayout.setState(resource.state)
                    post == null -> binding.stateLayout.setState(AdLoadState.LOADING)
                    else -> {
                        binding.stateLayout.setState(AdLoadState.SUCCESS)
                        showPost(post)
                        if (pendingIme) {
                            pendingIme = false
                            openInput()
                        }
                    }
                }
            }
        }
        // Votes on the post arrive here as the same post updated in place.
        launchOnLifecycle { viewModel.postUpdates.collect { showPost(it) } }
        launchOnLifecycle {
            // Keeps the header count in step with replies sent or removed here.
            viewModel.replyCountState.collect { header.tvCommentCount.text = it.toString() }
        }
        // A reply sent heads the list; one that failed goes back to its draft.
        launchOnLifecycle {
            // Null and already-handled states are skipped. A state without a reply is a failed
            // send: its text is put back as the draft of its parent, or of the post when it has no
            // parent. A sent reply is inserted first, clears the empty cell, and raises the count
            // in the view model and on the post; CommentCountEvent passes the change to other
            // screens.
            viewModel.sendState.collect { state ->
                if (state == null || state === handledSend) return@collect
                handledSend = state
                val reply = state.reply
                if (reply == null) {
                    state.info.content?.let { viewModel.setKey(state.info.parentsId ?: postId, it) }
                    return@collect
                }
                repliesAdapter.addComment(reply, 0)
                emptyStateAdapter.updateState(AdLoadState.SUCCESS)
                viewModel.increaseReplyCount()
                post()?.updateCommentCount(1)
                EventBus.post(CommentCountEvent(postId, 1))
                // Position 1 of the concat adapter is the first reply, just below the header at
                // position 0.
                binding.rvComments.scrollToPosition(1)
            }
        }
        // A reply edited in place opens the input on its text; a reply or the post deleted leaves.
        launchOnLifecycle {
            activityModelOf(SharePostCommentViewModel::class.java, true).editReplyState.collect { state ->
                state ?: return@collect
                when (state.state) {
                    // NONE means an edit was requested from the more menu, so the input opens on
                    // the reply's own text.
                    EditStatus.NONE -> openInput(state.comment, state.position, edit = true)
                    // SUCCESS redraws the edited reply's cell.
                    EditStatus.SUCCESS -> repliesAdapter.onEditReply(state.comment)
                    else -> Unit
                }
                // Resetting to null after each state keeps the StateFlow from replaying it to this
                // collector or a later one.
                activityModelOf(SharePostCommentViewModel::class.java, true).setEditReplyState(null)
            }
        }
        launchOnLifecycle {
            EventBus.subscribe<RemovePostEvent> { event ->
                if (event.postId != postId) return@subscribe
                // No reply id means the post itself was removed, so the screen closes.
                val replyId = event.replyId ?: return@subscribe requireActivity().finish()
                // A reply that is not among the loaded pages is ignored; otherwise it is removed
                // and every count drops by one.
                val index = repliesAdapter.items.indexOfFirst { (it as? CommentItem)?.id() == replyId }
                if (index < 0) return@subscribe
                repliesAdapter.removeAt(index)
                viewModel.increaseReplyCount(-1)
                post()?.updateCommentCount(-1)
            }
        }

        // Opening with a tag (from a row's comment count) jumps to the replies once they load.
        var pendingScroll = !requireArguments().getString("tag").isNullOrEmpty()
        binding.rvComments.layoutManager = LinearLayoutManager(requireContext())
        // onDataLoaded fires on each load, so pendingScroll limits the jump to the first one.
        val concatAdapter = repliesAdapter.withLoadState(
            lifecycle,
            onLoadStateChanged = { state -> emptyStateAdapter.updateState(state) },
            onDataLoaded = {
                if (pendingScroll) {
                    pendingScroll = false
                    (binding.rvComments.layoutManager as LinearLayoutManager).scrollToPositionWithOffset(1, 0)
                }
            },
            dataSource = { viewModel.replies }
        )
        // The header adapter goes first and the empty-state cell last, so the positions above
        // count the header as 0.
        concatAdapter.addAdapter(0, CustomViewAdapter(onCreateViewHolder = { headerView }))
        concatAdapter.addAdapter(emptyStateAdapter)
        binding.rvComments.adapter = concatAdapter
        repliesAdapter.setOnItemChildClickListener(this)
        // Shows any cached post at once, then loads it from the server.
        viewModel.loadPost(postId)
    }
}
