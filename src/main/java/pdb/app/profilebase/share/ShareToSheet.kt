/*
 * Shows a bottom sheet for sharing a URL, which `show` puts in the arguments together with a
 * title. The user can copy the link, hand it to other apps through `ShareHelper`, or tap a friend
 * or chat in a horizontal list to open that chat with the URL and title attached. The list is
 * loaded by `ShareToViewModel` through an adapter wrapped with load-state handling.
 * `onViewCreated` collects the view model's state flow, submits user lists and switches between
 * loading, list and empty-hint views. The click handlers call `requireArguments`, so the sheet
 * must be created through `show` or be given the same "shareUrl" and "shareContent" keys.
 */
package pdb.app.profilebase.share

import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.text.Spannable
import android.text.SpannedString
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.view.isVisible
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.R.color
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseBottomSheetDialogFragment
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.RouterURLSpan
import pdb.app.common.UserContext
import pdb.app.common.web.PDBHybirdActivity
import pdb.app.profilebase.R
import pdb.app.profilebase.databinding.SheetShareToBinding
import pdb.app.profilebase.mention.MentionAdapter
import pdb.app.repo.user.UserItem
import pdb.app.wording.R.string
import unnamed.AdLoadState
import unnamed.FontColorSpan
import unnamed.OnItemClickListener as OnUserItemClickListener
import unnamed.ShareHelper
import unnamed.consumeIfChanged
import unnamed.copyToClipboard
import unnamed.launchInViewScope
import unnamed.getColorCompat as resolveColor
import unnamed.show
import unnamed.toUser
import unnamed.withWeight

class ShareToSheet : BaseBottomSheetDialogFragment(expanded = true), View.OnClickListener, OnUserItemClickListener {
    /**
     * Set in `onCreateView`; `onViewCreated` uses it only through `let`, so its setup is skipped
     * while it is null.
     */
    private var binding: SheetShareToBinding? = null
    /**
     * Scoped to this fragment through `ViewModelProvider(this)` and created on first access.
     */
    private val viewModel: ShareToViewModel by lazy { ViewModelProvider(this).get(ShareToViewModel::class.java) }
    private val mentionAdapter = MentionAdapter()
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = SheetShareToBinding.inflate(inflater, container, false)
        return binding!!.getRoot()
    }


    /**
     * Both branches read "shareUrl". When it or the context is missing, the action is skipped but
     * the sheet is still dismissed.
     */
    override fun onClick(v: View?) {
        when (v?.getId()) {
            R.id.ivCopyLink -> {
                val url = requireArguments().getString("shareUrl")
                url?.let {
                    context?.let { ctx -> ctx.copyToClipboard(it) }
                }
                dismissAllowingStateLoss()
            }

            R.id.bgShareToOthers -> {
                val url = requireArguments().getString("shareUrl")
                url?.let {
                    context?.let { ctx -> ShareHelper.shareLink(ctx, it, viewLifecycleOwner.lifecycle) }
                }
                dismissAllowingStateLoss()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        binding?.let { viewBinding ->
            viewBinding.ivCopyLink.show()
            viewBinding.bgShareToOthers.show()
            viewBinding.ivCopyLink.setOnClickListener(this)
            viewBinding.bgShareToOthers.setOnClickListener(this)
            viewBinding.tvShareToOthers.text = getString(string.share_to_others_app) + " \uD83E\uDD29"
            viewBinding.rvFriends.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.HORIZONTAL, false)
            val self = UserContext.current()
            // The wrapped adapter, not `mentionAdapter`, is attached to the list, while clicks and
            // list submission go through the inner `mentionAdapter`. `self` is read once here, so
            // every load uses the user who was current when the view was created.
            val adapter = mentionAdapter.withLoadState(
                viewLifecycleOwner.lifecycle,
                isLoadMoreBackwardViewHolderRef = false,
                autoScrollToTopRef = false,
                forwardLoadingViewItemRef = R.layout.item_share_to_user_loading,
                onLoad = { viewModel.loadUsers(self, viewLifecycleOwner) }
            )
            viewBinding.rvFriends.adapter = adapter
            mentionAdapter.setOnItemClickListener(this)
            // Makes sure the empty-hint spans are built only on the first EMPTY state seen by this
            // view, so repeated EMPTY states only toggle visibility.
            var setupEmptyView = true
            launchInViewScope {
                // `collectLatest` cancels the previous state's handling when a newer state
                // arrives.
                viewModel.stateFlow().collectLatest { state ->
                    state.users().consumeIfChanged { users ->
                        if (users != null) {
                            // Computed before submitting, so it is true only when the adapter held
                            // no items before this list. In that case the list is scrolled to
                            // position 0 once the diff is applied.
                            val willInsertTop = mentionAdapter.itemCount <= 0
                            mentionAdapter.submitList(users) {
                                // The callback can run after the view is gone, and this check
                                // keeps it from touching the list then.
                                if (willInsertTop && this@ShareToSheet.view != null) {
                                    viewBinding.rvFriends.scrollToPosition(0)
                                }
                            }
                        }
                    }
                    state.loadState().consumeIfChanged {
                        // Only LOADING shows the loading indicator. Every other state dismisses
                        // it.
                        if (it == AdLoadState.LOADING) {
                            showLoading()
                        } else {
                            dismissBlockAlert()
                        }
                        // Only EMPTY hides the list and shows the hint. Any other state, including
                        // LOADING, shows the list again.
                        if (it == AdLoadState.EMPTY) {
                            if (setupEmptyView) {
                                buildEmptyHint(viewBinding.emptyView)
                            }
                            setupEmptyView = false
                            viewBinding.rvFriends.isVisible = false
                            viewBinding.emptyView.isVisible = true
                        } else {
                            viewBinding.rvFriends.isVisible = true
                            viewBinding.emptyView.isVisible = false
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds the text "no friends yet", two spaces, then "meet new friends". Only the last part is
     * clickable and opens `PDBHybirdActivity`, and it is drawn in a heavier weight of the view's
     * typeface in the green colour. `enableSpanClicks` is called first so the text view reacts to
     * the clickable span.
     */
    private fun buildEmptyHint(view: PBDTextView) {
        view.enableSpanClicks()
        val builder = PBDTextView.SpanBuilder {}
        builder.append(getString(string.no_friends_yet))
        builder.append("  ")
        val spans = arrayOf(
            RouterURLSpan("", {
                PDBHybirdActivity.launch(requireContext())
            }),
            FontColorSpan(
                (view.typeface ?: Typeface.DEFAULT)
                    .withWeight(
                    600,
                    false
                ), resolveColor(
                    color.pbdgreen_04
                )
            )
        )
        // Taken before the second phrase is appended, so it marks where the spans start. For
        // example, a 14-character first phrase plus the two spaces gives 16, and the spans run
        // from 16 up to the final length.
        val length = builder.length
        builder.append(getString(string.meet_new_friends))
        // Both spans cover only the "meet new friends" part.
        for (span in spans) {
            builder.setSpan(
                span,
                length,
                builder.length,
                Spannable.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
        // Wraps the builder in an immutable `SpannedString`, so later changes to the builder do
        // not reach the view.
        view.text = SpannedString(builder)
    }

    companion object {
        /**
         * Stores `title` under "shareContent" and `url` under "shareUrl", the keys that `onClick`
         * and `onItemClick` read, then shows the sheet under the tag "ShareToSheet".
         */
        fun show(
            fm: FragmentManager,
            title: String,
            url: String,
            outcome: String? = null,
            lifecycle: Lifecycle? = null
        ) {
            ShareToSheet().apply {
                arguments = android.os.Bundle().apply {
                    putString("shareContent", title)
                    putString("shareUrl", url)
                }
            }.show(fm, "ShareToSheet")
        }
    }

    /**
     * Casts the tapped item to `UserItem`. A `ChatItem` opens its existing chat straight away with
     * the channel type, channel id and target user from its info. Any other user goes through
     * `viewModel.selectUser`, whose callback opens the chat from the returned channel info and
     * token. Both paths pass the share URL and content with `FLAG_ACTIVITY_NEW_TASK`, then dismiss
     * the sheet.
     */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        val item = mentionAdapter.getItem(position) as UserItem
        val shareUrl = requireArguments().getString("shareUrl")
        val shareContent = requireArguments().getString("shareContent")
        if (item is ShareToViewModel.ChatItem) {
            Router.toChat(
                item.info().type,
                item.info().id,
                item.info().toUser()?.id,
                robotName = item.info().toUser()?.name,
                idCoverName = item.info().toUser()?.image,
                shareUrl = shareUrl,
                shareContent = shareContent,
                flags = Intent.FLAG_ACTIVITY_NEW_TASK
            )
            dismissAllowingStateLoss()
        } else {
            viewModel.selectUser(item, onSelectUser = { chatChannelInfo ->
                Router.toChat(
                    chatChannelInfo.getChatChannelInfo().type,
                    chatChannelInfo.getChatChannelInfo().channelID,
                    chatChannelInfo.getTargetUser().id,
                    chatChannelInfo.getToken(),
                    chatChannelInfo.getTargetUser().name(),
                    chatChannelInfo.getTargetUser().coverUrl(),
                    shareUrl = shareUrl,
                    shareContent = shareContent,
                    flags = Intent.FLAG_ACTIVITY_NEW_TASK
                )
                dismissAllowingStateLoss()
                true
            })
        }
    }
}
