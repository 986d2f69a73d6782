/*
 * Puts a round group avatar in the chat screen's top bar that opens group management when tapped,
 * and shows an invite guide pointing at it once. showAvatar builds the view on the first call and
 * starts collecting the view model's UI state, while later calls only make the view visible again.
 * Each state with a channel avatar loads the image with Glide. If the state also marks a first
 * join, the guide is shown after a short delay. Tapping the guide overlay clicks the avatar, which
 * leads to the same management screen.
 */
package pdb.app.chat.groups

import android.content.Context
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collectLatest
import pdb.app.base.ui.PDBImageView
import pdb.app.base.wigets.guide.GuideView
import pdb.app.base.wigets.guide.TextArrowGuideView
import pdb.app.chat.ChatFragment
import pdb.app.chat.ChatViewModel
import pdb.app.chat.R
import pdb.app.wording.R.string
import unnamed.DimenUtils
import com.bumptech.glide.Glide
import unnamed.SystemBars as ScreenUtils
import unnamed.channelId
import unnamed.hide
import unnamed.setCircleShape
import unnamed.navigateTo as showFragment

class GroupInviteGuide(
    private val chatFragment: ChatFragment,
    private val viewModel: ChatViewModel,
) {
    /**
     * Null until showAvatar first runs. The guide's callback also reads it.
     */
    private var avatarView: PDBImageView? = null
    /**
     * The flag is per instance, so the guide appears at most once for each GroupInviteGuide.
     */
    private var guideShown = false

    private val fragmentContext: Context
        get() = chatFragment.requireContext()

    fun showAvatar() {
        // Only the first call creates the view and starts the collector, which keeps the top bar
        // from getting a second avatar or a duplicate state collector.
        if (avatarView == null) {
            avatarView = PDBImageView(fragmentContext).apply {
                id = R.id.ivAvatar
                adjustViewBounds = true
                setCircleShape()
                scaleType = ImageView.ScaleType.CENTER_CROP
                // The avatar is added to the top bar as a 32dp square with a 12dp end margin.
                chatFragment.binding.appTopBar.addCustomView(this) {
                    height = DimenUtils.dp(32)
                    width = DimenUtils.dp(32)
                    marginEnd = DimenUtils.dp(12)
                }
                setOnClickListener(::onManageGroupClick)
            }
        } else {
            // The early return matters because it skips starting another collector over the same
            // state flow.
            avatarView?.visibility = View.VISIBLE
            return
        }
        chatFragment.launch {
            // collectLatest cancels the previous block when a new state arrives, so a pending
            // delay and guide for an older state are dropped.
            viewModel.uiStateFlow.collectLatest { state ->
                state.channelAvatar?.let {
                    Glide
                        .with(chatFragment)
                        .load(it)
                        .into(avatarView!!)
                    // The invite guide is shown only when the state asks for it
                    if (state.isFirstJoin == true) {
                        delay(250)
                        showInviteGuide(avatarView!!)
                    }
                }
            }
        }
    }

    private fun onManageGroupClick(view: View) {
        // Nothing opens if the channel state flow is null, its value is null, or no channel id
        // comes back from it.
        viewModel.channelStateFlow?.value?.let { channelId(it) }?.let {
            chatFragment.showFragment(
                ManageGroupInfoFragment.newInstance(it),
                tag = "ManageGroupInfoFragment"
            )
        }
    }

    private fun showInviteGuide(inviteView: View) {
        // Checked and set before launching, so repeated first-join states cannot open a second
        // overlay.
        if (guideShown) return
        guideShown = true
        chatFragment.launch {
            val guideView = GuideView(fragmentContext)
            // The overlay attaches to the fragment root, and its dismiss callback clicks the
            // avatar to open group management.
            guideView.attachTo(chatFragment.binding.root) {
                avatarView?.performClick()
            }.setItems(
                listOf(
                    GuideView.Item(
                        id = "",
                        guide = TextArrowGuideView(fragmentContext, isDownArrow = true)
                            .setText(string.guide_group_invite_friends)
                            .build(),
                        targetView = inviteView,
                        layoutParams = { lp, _ ->
                            if (fragmentContext == null) {
                                guideView.hide()
                            } else {
                                // The guide sits at the end edge, 26dp in, and its top margin is
                                // the status bar height plus 64dp.
                                lp.gravity = Gravity.END
                                lp.marginEnd = DimenUtils.dp(26)
                                lp.topMargin = ScreenUtils.statusBarHeight() + DimenUtils.dp(64)
                            }
                        }
                    )
                )
            )
        }
    }
}
