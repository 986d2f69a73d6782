/*
 * Applies one ChatState snapshot to the chat screen, treating each field as a separate optional
 * update. A null field leaves its part of the UI alone; false deliveryError or promptsVisible does
 * the same. A set field triggers a dialog, toast, view change or typing-controller change. Fields
 * are handled in a fixed order, so one state can fire several effects.
 */
package pdb.app.chat

import androidx.core.view.isVisible
import pdb.app.base.toast.AppToast
import pdb.app.base.wigets.PBDTextView
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.PremiumUnlimitedExtends
import pdb.app.common.billing.UsernameView
import pdb.app.im.typing.TypingIndicatorAnimationView
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.ChatState
import unnamed.setTextOrGone as bindText
import unnamed.AppLog as Logger2
import unnamed.toMessage

class ChatFragmentStateCollector(
    private val fragment: ChatFragment,
    private val typingView: TypingIndicatorAnimationView,
    private val tvPresent: PBDTextView,
    private val tvUsername: UsernameView,
) {
    fun collect(state: ChatState) {
        val dErr = state.deliveryError
        // Compared with true because the field is nullable, so false and null both do nothing.
        if (dErr == true) {
            fragment.showDeliveryError()
        }

        val typing = state.typing
        if (typing != null) {
            // The typing indicator and presence text swap, so exactly one of them is shown
            // whenever typing is known.
            typingView.isVisible = typing
            tvPresent.isVisible = !typing
        }
        val vipLimit = state.vipLimit
        // Any non-null vipLimit, whatever its value, opens the premium subscription sheet and
        // shows a limit toast.
        if (vipLimit != null) {
            BillingSubscriberFragment.show(
                fragment.parentFragmentManager, PremiumUnlimitedExtends()
            )
            AppToast.builder()
                .icon(pdb.app.base.R.drawable.ic_done)
                .message(fragment.getString(R.string.chat_send_message_vip_limit)).show()
        }
        state.plane?.let { plane ->
            fragment.viewModel.sendWithCallback(plane.toMessage()) {}
        }

        val hideReply = state.hideReply
        // Only nullness matters: a non-null hideReply hides the reply view whatever its value.
        if (hideReply != null) {
            fragment.getReplyContentViewStatic()?.isVisible = false
        }
        val rsLimit = state.requestSentLimit
        if (rsLimit != null) {
            // The limit becomes an Int format argument; for example, 3 fills the tips string with
            // 3.
            AppToast.builder()
                .message(fragment.getString(R.string.chat_request_sent_msg_limit_tips, rsLimit.toInt()))
                .show()
        }

        val isBlock = state.blockStatus
        if (isBlock != null) {
            val tc = fragment.getTypingControllerStatic()
            // True starts the typing controller. False stops it only when its state is not idle,
            // so an idle controller is not stopped again.
            if (isBlock) {
                tc?.start()
            } else {
                tc?.state?.let {
                    if (!it.isIdle) {
                        fragment.getTypingControllerStatic()?.stop()
                    }
                }
            }
        }

        state.presentText?.let {
            tvPresent.bindText(it)
        }

        state.username?.let {
            tvUsername.textView.text = it
        }

        val rState = state.resetState
        if (rState != null) {
            // LOADING shows loading, RESET retries and also finishes the activity, and any other
            // value only retries.
            when (rState) {
                AdLoadState.LOADING -> {
                    fragment.showLoading()
                }

                AdLoadState.RESET -> {
                    fragment.retryLoad()
                    fragment.activity?.finish()
                }

                else -> {
                    fragment.retryLoad()
                }
            }
        }

        val jState = state.joinState
        if (jState != null) {
            fragment.binding.stateLayout.setState(jState)
            Logger2.log {
                "join state: $jState"
            }

            when (jState) {
                // REQUEST_NEXT enables the action icon and pre-fills the join text and hint.
                // SUCCESS disables the icon and switches the hint without clearing the text. Other
                // values only update stateLayout.
                AdLoadState.REQUEST_NEXT -> {
                    fragment.binding.chatInputPanel.setActionIconEnable(true)
                    fragment.binding.chatInputPanel.getBinding().etChatInput.setText(R.string.group_chat_join_default_text)
                    fragment.binding.chatInputPanel.getBinding().etChatInput.setHint(R.string.group_chat_join_input_hint)
                }

                AdLoadState.SUCCESS -> {
                    fragment.binding.chatInputPanel.setActionIconEnable(false)
                    fragment.binding.chatInputPanel.getBinding().etChatInput.setHint(R.string.comment_create_hint_kindness_placeholder)
                }

                else -> {}
            }
        }

        val banner = state.bannerVisible
        if (banner != null) {
            // True shows the unsupported banner; false hides it only if it already exists.
            if (banner) {
                fragment.showUnsupportedBannerStatic()
            } else {
                fragment.getUnsupportedBanner()?.isVisible = false
            }
        }
        val prompts = state.promptsVisible
        // Only true acts here; false never hides the prompts.
        if (prompts == true) {
            fragment.setPromptsVisibleStatic(true)
        }
    }
}
