/*
 * Shows one user's moments as a paged list, with a "Moments" title row above it, a loading footer
 * and an empty view whose action picks an image for a new post. onViewCreated connects the
 * MomentsAdapter to the view model in three ways. Diff payloads and page state flow into the
 * adapter, and EventBus events update single items. Reaching the end of the list asks the view
 * model for more moments. Taps on an item's more, vote and down-vote views open a hide/edit/delete
 * popup or call vote and cancelVote. The fragment expects the "uid" and "tag" arguments that
 * newInstance sets.
 */
package pdb.app.user

import android.content.res.ColorStateList
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.View
import androidx.core.widget.TextViewCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.R.color
import pdb.app.base.common.PickImages
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.base.router.Router
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show as showToast
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.CustomViewAdapter
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.wigets.EmptyView
import pdb.app.base.wigets.LoadStatusView
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.StateLayout
import pdb.app.common.BaseUserFragment
import pdb.app.common.UserContext
import pdb.app.profilebase.post.SharePostCommentViewModel
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.Post
import pdb.app.repo.user.Moment
import pdb.app.user.databinding.FragmentUserMomentsTabBinding
import pdb.app.user.moments.MomentsAdapter
import pdb.app.wording.R.string
import unnamed.AdLoadState
import unnamed.CommentCountChanged
import unnamed.ConfirmDialog
import unnamed.EditReplyState
import unnamed.EventBus
import unnamed.FragmentViewBindingProperty as FragmentBindingDelegate
import unnamed.OnItemChildClickListener as ItemChildClickListener
import unnamed.OnItemClickListener as ItemClickListener
import unnamed.StoryImageHandler
import unnamed.TitleContentUpdate
import unnamed.collectState
import unnamed.colorOrNull
import unnamed.dispatchState
import unnamed.dp
import unnamed.dp as dpToPx
import unnamed.mapTo
import unnamed.requireColor
import pdb.app.base.R.id as baseId
import pdb.app.profilebase.R.id as profileId
import pdb.app.common.R.id as commonId

class UserMomentsTabFragment : BaseUserFragment<HomeUserProfileViewModel>(
    R.layout.fragment_user_moments_tab,
    HomeUserProfileViewModel::class.java, true), ItemClickListener, ItemChildClickListener {

    /**
     * Set in onViewCreated. Click handlers and onRefresh read through it, so they do nothing while
     * it is still null.
     */
    private var postAdapter: MomentsAdapter? = null

    /**
     * Board id for the next story editor launch. Both story callbacks clear it after one use, so a
     * later pick cannot reuse it.
     */
    private var pendingBoardId: String? = null

    /**
     * Registered as a property initializer because registerForActivityResult must be called before
     * the fragment is created.
     */
    private val pickImageLauncher =
        registerForActivityResult(PickImages()) { uris ->
            onImagesPicked(uris)
        }

    // Binds to the content view of a StateLayout root when it has one
    private val binding by FragmentBindingDelegate { fragment: Fragment ->
        val view = fragment.requireView()
        if (view is StateLayout) {
            // If contentView() returns null, the StateLayout root itself is bound.
            FragmentUserMomentsTabBinding.bind(view.contentView() ?: fragment.requireView())
        } else {
            FragmentUserMomentsTabBinding.bind(fragment.requireView())
        }
    }

    private val pickStoryImageLauncher = registerForActivityResult(PickImages()) { uris ->
        onStoryImagePicked(uris)
    }

    /**
     * Opens the editor with the pending board id, then clears it in also, after the route call.
     */
    private val storyImageHandler = StoryImageHandler(this) { uri ->
        openStoryEditor(uri, pendingBoardId).also { pendingBoardId = null }
    }

    /**
     * Read on first use. requireArguments throws if no arguments are set, and the !! throws if
     * "uid" is missing.
     */
    private val userId: String by lazy { requireArguments().getString("uid")!! }

    private fun onImagesPicked(uris: List<Uri>?) {
        // Only the first picked image is used. A null or empty result, as from a cancelled picker,
        // does nothing.
        val uri = uris?.firstOrNull() ?: return
        Router.toCreatePost(null, null, null, null, uri, "moment_post")
    }

    private fun onStoryImagePicked(uris: List<Uri>?) {
        // The board id is captured and cleared before the uri check, so a cancelled pick still
        // resets it.
        val boardId = pendingBoardId
        pendingBoardId = null
        val uri = uris?.firstOrNull() ?: return
        openStoryEditor(uri, boardId)
    }

    private fun openStoryEditor(uri: Uri, boardId: String?) {
        Router.toStoryEditor(uri, boardId)
    }

    /**
     * Public entry point, also called by the empty view's action. The view argument is ignored.
     */
    fun onAddImageClick(@Suppress("UNUSED_PARAMETER") view: View) {
        pickImageLauncher.launch(Unit)
    }

    /**
     * Whole-item taps have no effect; only child-view taps act.
     */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {}

    /**
     * Handles the popup item chosen for a moment. The branch is picked by the clicked item's view
     * id, which matches the ids given in showMomentPopup.
     */
    private fun onMomentMenuClick(contentInfo: Moment, position: Int, view: View) {
        when (view.id) {
            baseId.common_hide -> {
                viewModel.hideMoment(userId, contentInfo.id)
            }
            baseId.common_edit -> {
                // Edit only applies when the moment's target is a Post. A null target ends the
                // action.
                val post = contentInfo.requireTarget() as Post? ?: return
                // Posts on a banned board cannot be edited; the user gets a toast instead.
                if (post.board?.isBanned == true) {
                    AppToast.showToast(
                        getString(string.board_can_not_reply_of_banned)
                    )
                    return
                }

                // Replies are edited through the shared SharePostCommentViewModel with the list
                // position, not through the post editor route.
                if (post.isReply()) {
                    val viewModel =
                        getViewModel(SharePostCommentViewModel::class.java, true)
                    viewModel.editReply(EditReplyState(post, position))
                    return
                }

                // The board name falls back from the board object to the post's own boardName and
                // then to "". The cover URL falls back the same way but may stay null.
                val info = BasicCoverNameInfo(
                    post.boardId(),
                    post.board?.name() ?: post.boardName() ?: "",
                    post.board?.coverUrl() ?: post.boardCoverUrl()
                )

                // Images and audios are copied into ArrayList<Parcelable> for the route. Image
                // posting defaults to false when the post has no board.
                Router.toUpdatePost(
                    info,
                    post.id(),
                    post.title(),
                    post.content(),
                    post.postImages()?.mapTo { ArrayList<Parcelable>(this) },
                    post.audios()?.mapTo { ArrayList<Parcelable>(this) },
                    post.board?.canPostImage ?: false,
                    post.functionList()?.let { ArrayList(it) }
                )
            }
            baseId.common_delete -> {
                val comment = contentInfo.requireTarget() as Post? ?: return
                val context = requireContext()
                // Asks for confirmation first. Only a click on the button with the delete id
                // starts deletion.
                ConfirmDialog(
                    context,
                    title = context.getString(string.alert_prceed_deleted),
                    message = context.getString(string.alert_proceed_delete_content),
                    listener = { view ->
                        if (view.id == baseId.common_delete) {
                            // The position is widened to Int? to fit deleteMoment's nullable
                            // parameter.
                            val position1: Int? = position
                            viewModel.deleteMoment(comment, position1, userId, contentInfo.id)
                        }
                    }
                ).setButtons(
                    ConfirmDialog.Button(
                        baseId.common_cancel,
                        context.getString(string.common_cancel)
                    ),
                    ConfirmDialog.Button(
                        baseId.common_delete,
                        context.getString(string.common_delete),
                        textColor = context.colorOrNull(color.sematic_error)
                    )
                ).show()
            }
        }
    }

    /**
     * Builds a two-item menu with hide first and edit second. Delete is handled in
     * onMomentMenuClick but is not offered here.
     */
    private fun showMomentPopup(contentInfo: Moment, view: View, position: Int) {
        val popupItems = ArrayList<ListPopup.ListPopupItem>()
        popupItems.add(
            ListPopup.ListPopupItem(
                id = baseId.common_hide, title = getString(string.user_remove_from_moments),
                icon = pdb.app.base.R.drawable.ic_eye_hide,
                iconColor = requireColor(color.gray_01)
            )
        )
        // The list already holds the hide item at this point, so isNotEmpty is true and the edit
        // item always gets a 1dp divider.
        popupItems.add(
            ListPopup.ListPopupItem(
                id = baseId.common_edit,
                title = getString(string.common_edit),
                icon = pdb.app.base.R.drawable.ic_edit_with_bound,
                iconColor = requireColor(color.gray_01),
                dividerHeight = if (popupItems.isNotEmpty()) dpToPx(1, context) else 0
            )
        )
        // Anchored to the tapped view. The chosen item is passed to onMomentMenuClick along with
        // the moment and position captured here.
        ListPopup(requireContext())
            .setItems(popupItems, gravity = Gravity.END, onItemClick = { view1 ->
                onMomentMenuClick(contentInfo, position, view1)
            })
            .showAt(view)
    }

    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        when (adapter) {
            is MomentsAdapter -> {
                // The more icon, the removed-resource label and the profile more icon all open the
                // same menu.
                if (view.id == R.id.ivFeedMore || view.id == R.id.tvResourceRemoved || view.id == profileId.ivMore) {
                    val item = postAdapter?.getItem(position) ?: return
                    showMomentPopup(item, view, position)
                } else if (view.id == profileId.ivVote || view.id == profileId.tvVoteCount) {
                    val postInfo = postAdapter?.getItem(position) ?: return
                    val post = postInfo.requireTarget() as Post? ?: return
                    // Up-vote toggle: a post not yet voted up gets an UP vote; one already voted
                    // up has it cancelled. The down-vote branch below mirrors this with DOWN.
                    if (!post.isVoteUp()) {
                        viewModel.vote(post.boardId(), post.id(), null, position, VoteType.UP)
                    } else {
                        viewModel.cancelVote(post.boardId(), post.id(), null, position, VoteType.UP)
                    }
                } else if (view.id == commonId.ivDownVote || view.id == commonId.tvDownVoteCount) {
                    val postInfo = postAdapter?.getItem(position) ?: return
                    val post = postInfo.requireTarget() as Post? ?: return
                    if (!post.isVoteDown()) {
                        viewModel.vote(post.boardId(), post.id(), null, position, VoteType.DOWN)
                    } else {
                        viewModel.cancelVote(post.boardId(), post.id(), null, position, VoteType.DOWN)
                    }
                }
            }
        }
    }

    /**
     * Pull-to-refresh reloads through the adapter. Before onViewCreated the adapter is null, so
     * this does nothing.
     */
    override fun onRefresh() {
        postAdapter?.refresh()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Copied once so the lambdas below capture this value.
        val userId = userId
        // getInt returns 0 when "tag" is absent.
        val tag = requireArguments().getInt("tag")
        // Decides both the adapter's own-profile mode and which empty hint is shown.
        val isMine = UserContext.isCurrentUser(userId)
        val postAdapter = MomentsAdapter(isMine, tag)

        val baseEmptyView = EmptyView(requireContext()).apply {
            text = if (isMine) {
                getString(string.user_moment_empty_mine_hint)
            } else {
                getString(string.user_moment_empty_others_hint)
            }
            // action may be null, in which case no listener is set. A tap starts the post image
            // picker.
            action?.setOnClickListener {
                onAddImageClick(action!!)
            }
        }

        // A 100dp footer that also hosts the empty view. Its retry button reloads the adapter.
        val loadStatusView = LoadStatusView(
            requireContext(),
            heightDp = 100,
            isFooter = true,
            emptyView = baseEmptyView,
        )
        loadStatusView.setOnErrorRetryClick { postAdapter.reload() }

        // Starts INVISIBLE and becomes visible only when a state update brings a non-empty list.
        val titleView = PBDTextView(requireContext()).apply {
            visibility = View.INVISIBLE
            textSize = 12f
            fontWeight = 500
            text = getString(string.common_Moments)
            gravity = Gravity.START or Gravity.CENTER_VERTICAL
            setTextColor(requireColor(color.gray_04))
            setPadding(16.dp, 32.dp, 16.dp, 8.5.dp)
            TextViewCompat.setCompoundDrawableTintList(
                this,
                ColorStateList.valueOf(requireColor(color.gray_02))
            )
        }

        this.postAdapter = postAdapter.apply {
            setItemClickListener(this@UserMomentsTabFragment)
        }
        binding.b.layoutManager = LinearLayoutManager(requireContext())
        // Wraps the adapter with the footer loader. Each time the list reaches its end,
        // loadMoments(userId) requests the next page.
        val concatAdapter = postAdapter.withLoadState(
            viewLifecycleOwner.lifecycle,
            hasHeader = false,
            hasFooter = false,
            reverseLayout = false,
            loading = loadStatusView,
            onReachEnd = {
                viewModel.loadMoments(userId)
            }
        )
        // The title view is inserted at index 0, so it sits above all moments.
        concatAdapter.addAdapter(0, CustomViewAdapter(onCreateViewHolder = { titleView }))
        binding.b.adapter = concatAdapter
        launchOnView {
            // collectLatest drops work on an older payload when a newer one arrives. Payloads
            // without a diff type are skipped.
            viewModel.momentDiffs().collectLatest { payload ->
                val diffType = payload.diffType() ?: return@collectLatest
                postAdapter.applyDiff(diffType)
            }
        }
        launchOnView {
            // shouldScrollToTop is taken before submitting. For example, the first page arriving
            // while itemCount is 0 makes it true, so the list jumps to position 0 once the list is
            // applied.
            viewModel.momentsState().collectState { state, changed ->
                dispatchState(state.pageState(), changed) { payload ->
                    val shouldScrollToTop =
                        !isVisibleState || postAdapter.itemCount <= 0 || payload?.isRefresh() == true
                    // Only LOADING shows the indicator. Any other state, or a null payload, hides
                    // it.
                    when (payload?.loadState()) {
                        AdLoadState.LOADING -> showLoading()
                        else -> hideLoading()
                    }
                    // Without items, neither the title nor the list is touched.
                    val list = payload?.items() ?: return@dispatchState
                    titleView.visibility = if (list.isEmpty()) View.INVISIBLE else View.VISIBLE
                    postAdapter.submitListWithCallback(list) {
                        // The callback can run after the view is gone. binding calls requireView,
                        // which would then throw, so the view is checked first.
                        if (shouldScrollToTop && this@UserMomentsTabFragment.view != null) {
                            binding.b.scrollToPosition(0)
                        }
                    }
                }
            }
        }
        launchOnView {
            // Keeps comment counts and edited titles or contents in step with other screens. Other
            // events are ignored.
            EventBus.collect { event ->
                if (event is CommentCountChanged) {
                    postAdapter.onCommentCountChanged(event)
                } else if (event is TitleContentUpdate) {
                    postAdapter.onTitleContentChanged(event)
                }
            }
        }
    }

    companion object {

        /**
         * Sets the "uid" and "tag" arguments that userId and onViewCreated read.
         */
        fun newInstance(userId: String, tag: Int): UserMomentsTabFragment {
            val fragment = UserMomentsTabFragment()
            val arguments = Bundle()
            arguments.putString("uid", userId)
            arguments.putInt("tag", tag)
            fragment.arguments = arguments
            return fragment
        }
    }

}
