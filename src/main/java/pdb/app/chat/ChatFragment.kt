/*
 * Drives one chat screen. It reads a ChatIntentData from its arguments, builds the title, message
 * list and input panel, and then follows ChatViewModel flows (messages, reply, unread count, chat
 * mode, page state, warnings, prompts) by showing or hiding views. Most of those views are created
 * lazily and kept in nullable fields; the ensure methods add each to the layout once and reuse it
 * afterwards. User actions run the other way: input panel callbacks, list item clicks and top-bar
 * clicks end in ChatViewModel calls, dialogs or sheets. The chat mode decides which extra views
 * exist. Instant mode adds a disconnect button, a countdown and a heart progress view, and
 * observes InstantChatManager. Every other mode removes those observers.
 */
package pdb.app.chat

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.Spanned
import android.text.SpannedString
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.LinearLayout
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import com.airbnb.lottie.LottieAnimationView
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onEach
import pdb.app.base.R as BaseR
import pdb.app.base.common.PickImages
import kotlin.jvm.internal.Ref
import pdb.app.base.inset.ImeDeferringInsetsAnimationCallback
import pdb.app.base.inset.InsetsObserver
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseActivity
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BottomAction
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.wigets.BadgeView
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.RouterURLSpan
import pdb.app.base.wigets.StateLayout
import pdb.app.base.wigets.banner.TwoLineActionBanner
import pdb.app.billing.BillingSubscriberFragment
import pdb.app.billing.Premium100VisibleRequest
import pdb.app.billing.PremiumUnlimitedExtends
import pdb.app.chat.databinding.FragmentChatBinding
import pdb.app.chat.databinding.ViewChatAcceptRequestBinding
import pdb.app.chat.databinding.ViewChatActiveExtendBinding
import pdb.app.chat.databinding.ViewChatBirthYearWaringBinding
import pdb.app.chat.groups.GroupInviteGuide
import pdb.app.chat.groups.ManageGroupInfoFragment
import pdb.app.chat.instant.InstantActionSheet
import pdb.app.chat.instant.InstantChatManager
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.AudioMessageView
import pdb.app.chat.widgets.ChatReplyContentView
import pdb.app.chat.widgets.HeartProgressView
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.common.R as CommonR
import pdb.app.common.billing.UsernameView
import pdb.app.common.images.ImagesPreviewActivity
import pdb.app.common.report.ReportRulesPickerSheet
import pdb.app.common.track.Track
import pdb.app.fundation.giphy.GiphyPickerSheet
import pdb.app.fundation.music.DeezerMusicPicker
import pdb.app.im.EndlessMessageListScrollListener
import pdb.app.im.api.ChatIntentData
import pdb.app.im.birth.BirthConfirmActivity
import pdb.app.im.typing.TypingIndicatorAnimationView
import pdb.app.wording.R as WordingR
import unnamed.AgeWarning
import unnamed.AppAlertDialog
import unnamed.Recorder as AudioRecorder
import unnamed.BirthYearWarning
import unnamed.ChatListItem as ChatItem
import unnamed.ChatMode
import unnamed.ChatPromptsState
import unnamed.ChatNotificationManager
import unnamed.ImagePicker
import unnamed.InputPanelPopup
import unnamed.MentionEditableFactory
import unnamed.MentionSpanWatcher
import unnamed.OnItemChildClickListener
import unnamed.OnItemClickListener
import unnamed.PermissionHelper
import unnamed.PreviewMode
import unnamed.Reactions
import unnamed.ImageSource as ReportTarget
import unnamed.RetryableItem
import unnamed.RulesWarning
import unnamed.SuspiciousUserWarning
import unnamed.TimestampFormatter as TimeFormatter
import unnamed.TypefaceColorSpan
import unnamed.UserWarning
import unnamed.FragmentViewBindingProperty as ViewBindingProperty
import unnamed.AdLoadState as ViewState
import unnamed.bottomInset
import unnamed.cancelButton
import unnamed.collectWithLifecycle
import unnamed.copyText
import unnamed.dp
import unnamed.dp as dpToPx
import unnamed.fadeOut
import unnamed.getColorCompat as getColor
import unnamed.getColorCompat
import unnamed.AudioPlayer
import unnamed.groupId
import unnamed.hasPermission
import unnamed.isDeleted
import unnamed.isTranslateEnabled
import unnamed.report as logError
import unnamed.openUpdatePage
import unnamed.openUrl
import unnamed.previewOptions
import unnamed.setTextOrGone
import unnamed.applyTouchFeedback as setupPressEffect
import unnamed.showBirthYearPrompt
import unnamed.navigateTo as showFragment
import unnamed.toPreviewImage
import unnamed.withArgs as withArguments
import unnamed.withWeight

class ChatFragment : BaseUserNoStateFragment<ChatViewModel>(R.layout.fragment_chat, ChatViewModel::class.java),
    View.OnClickListener, OnItemClickListener, OnItemChildClickListener {

    /**
     * Read through ViewBindingProperty with ChatFragmentBindingProvider. Only use it while the
     * view exists; several methods check `view == null` first for this reason.
     */
    internal val binding: FragmentChatBinding by ViewBindingProperty<ChatFragment, FragmentChatBinding>(ChatFragmentBindingProvider())
    /**
     * Lazy, because it needs `viewModel`, which is only safe to touch once the fragment is
     * attached. It is first reached from applyChatMode in group mode.
     */
    private val groupHelper by lazy { GroupInviteGuide(this, viewModel) }

    /**
     * Registered at construction, as activity result launchers must be, before the fragment is
     * created. Other code gets it through getResultLauncher.
     */
    private val pickImagesLauncher = registerForActivityResult(PickImages()) { uris ->
        val uri = uris?.firstOrNull() ?: return@registerForActivityResult
        // The fragment may already be detached when the result arrives, so a missing context drops
        // the image quietly.
        val context = context ?: return@registerForActivityResult
        viewModel.sendImage(context, uri, viewModel.replyingMessage)
    }

    /**
     * Result of the runtime permission request started from the audio-record check or from the
     * settings dialog. A refusal shows the settings dialog again.
     */
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { allow ->
        if (!allow) {
            showPermissionDeniedDialog()
        }
        // Runs whether the permission was granted or not, so PermissionHelper's pending request is
        // cleared after every answer.
        PermissionHelper.clearRequest()
    }

    /**
     * Second image path, used by the input panel's pick button with ChatFragmentLaunchAction. It
     * sends with the same reply target as pickImagesLauncher.
     */
    private val imageUriHandler: ImagePicker = ImagePicker(this) { imageUri ->
        val context = context ?: return@ImagePicker
        viewModel.sendImage(context, imageUri, viewModel.replyingMessage)
    }

    // 顶部通知条
    private var banner: TwoLineActionBanner? = null
    /**
     * Plain accessors so that helper classes outside this fragment can read and replace the top
     * banner.
     */
    fun getBanner() = banner
    fun setBanner(banner: TwoLineActionBanner) { this.banner = banner }
    // 消息列表滚动辅助器
    private var listScrollHelper: MessageListScrollHelper? = null
    /**
     * Disabled in expired mode and enabled again in the other modes. Typing or sending dismisses
     * it unless its mode reports keepsOpen.
     */
    private var typingController: InputPanelPopup? = null
    // 顶部栏用户名视图
    private var usernameView: UsernameView? = null
    // 即时聊天中的断开按钮
    private var disconnectView: PBDTextView? = null
    // 在线状态文本
    private var presentView: PBDTextView? = null
    // 即时聊天倒计时提示
    private var timerView: PBDTextView? = null
    // 即时聊天心跳进度视图
    private var heartProgressView: HeartProgressView? = null
    // 即时聊天倒计时任务
    private var timerJob: Job? = null
    // 顶部栏右侧"更多"按钮
    private var moreButton: ImageButton? = null
    /**
     * Created on the first request to show prompts and then only hidden or shown, never removed.
     */
    private var promptsView: ChatPromptsView? = null
    // 不支持的消息类型提示
    private var unsupportedBanner: PBDTextView? = null
    // 消息适配器
    private var messageAdapter: ChatMassageAdapter? = null
    // 回复引用预览视图
    private var replyContentView: ChatReplyContentView? = null
    /**
     * Shown while the view model's requestInfo says a request is pending, and hidden in every
     * non-request mode.
     */
    private var acceptRequestBinding: ViewChatAcceptRequestBinding? = null
    // 频道到期续期视图
    private var activeExtendBinding: ViewChatActiveExtendBinding? = null
    // 出生年份提示视图
    private var birthYearWarningBinding: ViewChatBirthYearWaringBinding? = null
    fun getBirthYearWarningBinding() = birthYearWarningBinding

    /**
     * Moves the input panel above the keyboard. It only acts when the keyboard height from the
     * host BaseActivity is larger than getToolbarHeight(), so a missing or collapsed keyboard
     * leaves the panel alone.
     */
    fun adjustInputForInsets() {
        if (view == null) return
        // The host activity must be a BaseActivity; a null height counts as 0, which never passes
        // the check below.
        val keyboard = (requireActivity() as BaseActivity).keyboardHeightLiveData.value ?: 0
        if (keyboard > getToolbarHeight()) {
            // The bottom bar already takes part of the keyboard's space, so only the rest is used.
            // Example: keyboard 820 px and bottom bar 150 px give an offset of 670 px. A bar
            // taller than the keyboard is clamped to 0.
            binding.chatInputPanel.setBottomOffset((keyboard - bottomBarHeight()).coerceAtLeast(0))
        }
    }

    /**
     * Rebuilds the mode-dependent part of the screen each time chatMode emits. Order matters: the
     * branch below sets up the new mode's views, the check after it tears down instant-mode
     * observers, and the last step decides the top-bar menu.
     */
    private fun applyChatMode(mode: ChatMode) {
        // Passing null clears the extra label, so leaving expired mode removes the "expired"
        // suffix again.
        usernameView?.setExtraInfo(if (mode == ChatMode.EXPIRED) getString(WordingR.string.expired_with_brance) else null)
        // Prompts are offered in every mode except group chats.
        binding.chatInputPanel.setPromptEnable(mode != ChatMode.GROUP)
        when (mode) {
            ChatMode.GROUP -> {
                groupHelper.showAvatar()
            }
            ChatMode.INSTANT -> setupDisconnectedState()
            ChatMode.EXPIRED -> {
                // Dismissed before it is disabled, so no popup stays open over an input that can
                // no longer be used.
                typingController?.dismiss()
                typingController?.setEnabled(false)
                // The extend view is inflated only the first time and then reused. Its enabled
                // state follows extendInfo for as long as the view lifecycle is active.
                val extend = activeExtendBinding ?: ViewChatActiveExtendBinding.inflate(layoutInflater, binding.inputContainer, false).also {
                    activeExtendBinding = it
                    it.btnExtend.setupPressEffect()
                    binding.inputContainer.addView(it.root, LinearLayout.LayoutParams(-1, -2))
                    // The bottom padding equals the toolbar height, so the extend button keeps
                    // clear of the area the toolbar height stands for.
                    it.root.setPadding(it.root.paddingLeft, it.root.paddingTop, it.root.paddingRight, getToolbarHeight())
                    it.btnExtend.setOnClickListener(this)
                    launchInScope {
                        viewModel.extendInfo.filterNotNull().collectWithLifecycle(lifecycle) { canExtend ->
                            activeExtendBinding?.btnExtend?.isEnabled = canExtend
                        }
                    }
                }
                // In expired mode the extend view takes the place of the input panel, which is
                // hidden.
                extend.root.visibility = View.VISIBLE
                binding.chatInputPanel.visibility = View.GONE
            }
            else -> {
                typingController?.setEnabled(true)
                binding.chatInputPanel.visibility = View.VISIBLE
                acceptRequestBinding?.root?.visibility = View.GONE
                activeExtendBinding?.root?.visibility = View.GONE
                // Only request mode follows requestInfo; a null value is filtered out, so the
                // accept view keeps its last state until a real value arrives.
                if (mode == ChatMode.REQUEST) {
                    launchInScope {
                        viewModel.requestInfo.filterNotNull().collectWithLifecycle(lifecycle) { pending ->
                            acceptRequestBinding?.root?.visibility = if (pending) View.VISIBLE else View.GONE
                        }
                    }
                }
            }
        }
        // When leaving instant mode, the countdown job and the InstantChatManager observers added
        // by setupDisconnectedState are removed, so they stop touching views for a chat that is no
        // longer instant.
        if (mode != ChatMode.INSTANT) {
            timerJob?.cancel()
            InstantChatManager.run {
                session.removeObservers(viewLifecycleOwner)
                heartProgress.removeObservers(viewLifecycleOwner)
            }
        }
        // Group and instant chats get no "more" menu. The other modes create the button once, on
        // demand, and show it.
        if (mode == ChatMode.GROUP || mode == ChatMode.INSTANT) {
            moreButton?.visibility = View.GONE
        } else {
            ensureMoreButton()
            moreButton?.visibility = View.VISIBLE
        }
    }

    /**
     * Keeps the list pinned to the newest message only when the user was already there. Scrolling
     * there also marks the chat as read.
     */
    fun scrollToBottomIfNeeded() {
        if (listScrollHelper?.isAtBottom() == true) {
            scrollToBottomAndRefresh()
        }
    }

    /**
     * Height of the host's bottom bar. It is 0 when the host is not a BaseActivity or has no
     * bottom bar.
     */
    fun bottomBarHeight(): Int {
        return (activity as? BaseActivity)?.bottomBar()?.measuredHeight ?: 0
    }

    /**
     * Binds new intent data to the screen. `force` is passed on to the view model.
     */
    fun bindChatIntent(data: ChatIntentData, force: Boolean = false) {
        // The view model decides whether this data needs binding. When it refuses, nothing on
        // screen changes.
        if (!viewModel.setup(requireContext(), viewLifecycleOwner, data, force)) return
        if (view == null) return
        data.title?.let { usernameView?.setText(it) }
        data.subtitle?.let { presentView?.setTextOrGone(it) }
        // The state layout fades out only when the intent carries no image.
        binding.stateLayout.setShowByFadeOut(data.image.isEmpty())
        // A heart progress value creates or reuses the heart view and shows it. Without one, the
        // view is hidden, except in instant mode, where the InstantChatManager observer drives it
        // instead.
        data.heartProgress?.let { p -> ensureHeartProgressView().run { visibility = View.VISIBLE; setProgress(p.toFloat()) } }
            ?: run { if (data.mode != ChatMode.INSTANT) heartProgressView?.visibility = View.GONE }
    }

    /**
     * Feeds every warnings emission, while the lifecycle allows, to a
     * ChatFragmentBirthYearCollector bound to this fragment.
     */
    fun observeChatState() {
        launchInScope {
            val collector = ChatFragmentBirthYearCollector(lifecycle, this@ChatFragment)
            viewModel.warnings.collectWithLifecycle(lifecycle) { collector.collect(it) }
        }
    }

    // 群聊中 @ 提及的输入处理
    fun setupMentions() {
        // Called when the user types a mention trigger. The member search runs only in a channel
        // with a group id and while no mention list is already active. The results are shown at
        // the reported cursor position.
        binding.chatInputPanel.setOnInputMention { text, position ->
            val groupId = viewModel.channelState?.value?.groupId()
            if (groupId != null && !isGroupInputActive()) {
                launchInScope {
                    binding.chatInputPanel.showMentions(viewModel.searchMembers(groupId, text), position)
                }
            }
        }
        val etChatInput = binding.chatInputPanel.getBinding().etChatInput
        // Every Editable the input creates gets a MentionSpanWatcher. Its first callback asks the
        // input for a new layout.
        etChatInput.setEditableFactory(
            MentionEditableFactory(
                MentionSpanWatcher({ etChatInput.requestLayout() }, {})
            )
        )
    }

    /**
     * Must run after the binding exists; onViewCreated calls it once.
     */
    fun setupInsetsObserver() {
        // The input bar follows the keyboard and the navigation bar; while the keyboard opens
        // the list keeps to its bottom.
        val enableScrollToBottom = Ref.BooleanRef()
        // Ref holders give the lambda and the listener objects below one shared, mutable
        // navigation-bar height. The same holds for the scroll flag above.
        val navBarHeight = Ref.IntRef()
        InsetsObserver(
            binding.root,
            { navBarHeight.element = it },
            ChatFragmentInsetsListener(binding, navBarHeight),
            ImeDeferringInsetsAnimationCallback(
                ChatFragmentScrollListener(enableScrollToBottom, this, binding, navBarHeight),
                ChatFragmentBottomScroller(enableScrollToBottom, this),
                ChatFragmentImeChecker(enableScrollToBottom, this),
            )
        )
    }

    /**
     * Jumps to the last item, with an animation only when asked.
     */
    fun scrollListToBottom(enableSmooth: Boolean) {
        // Without an adapter the target falls back to position 0.
        val last = (messageAdapter?.itemCount ?: 1) - 1
        if (enableSmooth) binding.rvMessages.smoothScrollToPosition(last) else binding.rvMessages.scrollToPosition(last)
    }

    fun scrollToBottomDefault() = scrollToBottomAndRefresh()

    fun getResultLauncher() = pickImagesLauncher

    /**
     * True only in a group chat whose input panel is currently showing a mention list. Several
     * click handlers bail out on it so that taps go to the mention UI.
     */
    private fun isGroupInputActive(): Boolean {
        return viewModel.chatMode.value == ChatMode.GROUP && binding.chatInputPanel.isMentionActive()
    }

    /**
     * A tap on a message opens the moderation/action menu for that message. It does nothing for
     * non-message rows, deleted messages, when the view model turns message actions off, or while
     * a group mention is in progress.
     */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        if (adapter is ChatMassageAdapter) {
            val item = adapter.getItem(position)
            // Banners, user info rows and other list items have no action menu.
            if (item !is ChatItem.MessageItem) return
            if (item.message.isDeleted() || !viewModel.isMessageActionEnabled()) return
            // 群聊模式下输入面板处于提及状态时不响应
            if (viewModel.chatMode.value == ChatMode.GROUP && isGroupInputActive()) return

            // Two callbacks come back: an action id, handled by onMessageAction, and a picked
            // reaction.
            MessageModActionFragment.openFragment(
                parentFragmentManager,
                item,
                viewModel.memberRole,
                view,
                { action: Int -> onMessageAction(action, item) },
                { picked ->
                    // Sent as the double-tap reaction is, with the type picked in the menu.
                    viewModel.sendReaction(Reaction(messageId = item.message.id, type = picked.type, score = 1, extraData = mutableMapOf<String, Any>("url" to "")), false)
                    // Redraws only the tapped row, so the new reaction shows without rebinding the
                    // list.
                    messageAdapter?.notifyItemChanged(position)
                }
            )
        }
    }

    /**
     * Maps a menu action id to its effect. Delete, remove-user and ban-user each ask for
     * confirmation first and act only when the OK button is pressed. Report opens a sheet; copy,
     * reply and translate act at once. Unknown ids are ignored.
     */
    private fun onMessageAction(action: Int, item: ChatItem.MessageItem) {
        when (action) {
            BaseR.id.common_report -> showReportMessageSheet(item.message)
            BaseR.id.common_copy -> item.message.copyText(requireContext())
            BaseR.id.common_delete -> {
                // The buttons are set with `false` as the second argument of setButtons, and only
                // the OK id leads to deletion; the cancel button does nothing here.
                AppAlertDialog(
                    requireContext(),
                    getString(WordingR.string.chat_delete_msg_alert_title),
                    getString(WordingR.string.chat_delete_msg_alert_content),
                    onClick = { v ->
                        if (v.id == BaseR.id.common_ok) {
                            viewModel.deleteMessage(item.message)
                        }
                    }
                ).setButtons(
                    arrayOf(
                        AppAlertDialog.Button(BaseR.id.common_ok, getString(WordingR.string.chat_delete_msg_confirm_text), getColor(BaseR.color.sematic_error)),
                        AppAlertDialog.cancelButton()
                    ),
                    false
                ).show()
            }
            BaseR.id.common_reply -> viewModel.replyTo(item.message)
            BaseR.id.common_translate -> viewModel.translateMessage(item.message)
            R.id.chat_remove_user -> {
                AppAlertDialog(
                    requireContext(),
                    getString(WordingR.string.chat_admin_remove_user_alert_title),
                    getString(WordingR.string.chat_admin_remove_user_alert_subtitle),
                    onClick = { v ->
                        if (v.id == BaseR.id.common_ok) {
                            viewModel.removeUser(item.message)
                        }
                    }
                ).setButtons(
                    arrayOf(
                        AppAlertDialog.Button(BaseR.id.common_ok, getString(WordingR.string.common_remove), getColor(BaseR.color.sematic_error)),
                        AppAlertDialog.cancelButton()
                    ),
                    false
                ).show()
            }
            R.id.chat_ban_user -> {
                AppAlertDialog(
                    requireContext(),
                    getString(WordingR.string.chat_admin_ban_user_alert_title),
                    getString(WordingR.string.chat_admin_ban_user_alert_subtitle),
                    onClick = { v ->
                        if (v.id == BaseR.id.common_ok) {
                            viewModel.banUser(item.message)
                        }
                    }
                ).setButtons(
                    arrayOf(
                        AppAlertDialog.Button(BaseR.id.common_ok, getString(WordingR.string.common_ban), getColor(BaseR.color.sematic_error)),
                        AppAlertDialog.cancelButton()
                    ),
                    false
                ).show()
            }
        }
    }

    /**
     * item子View的点击事件
     */
    override fun onItemChildClick(adapter: BaseAdapter<*>, view: View, position: Int) {
        // Checks run in a fixed order, and each handled case returns: avatar first, then
        // failed-item retry, then image preview. Only after those comes the dispatch on the
        // clicked child's id.
        if (adapter is ChatMassageAdapter) {
            // A tap on the avatar opens the sender's profile, unless a group mention is active.
            if (view.id == R.id.chatMsgAvatarView) {
                if (isGroupInputActive()) return
                val user = messageAdapter?.getItem(position) as? ChatItem.MessageItem ?: return
                Router.toUser(user.message.user.id)
                return
            }
            val item = adapter.getItem(position)
            // A failed item is retried in place; this takes priority over any other child action
            // on that row. When the view model says the channel cannot deliver, the delivery error
            // dialog is shown instead.
            if (item is RetryableItem && item.isFailed) {
                if (viewModel.isUndeliverable()) {
                    showDeliveryError()
                } else {
                    viewModel.resend(view.context, item)
                }
                return
            }
            // runCatching is inline, so the `return` inside it leaves onItemChildClick once a
            // preview opens. A message with no preview image, or one whose conversion throws,
            // falls through to the id checks; the exception is only logged.
            if (item is ChatItem.MessageItem && !item.message.isDeleted()) {
                runCatching {
                    val attachment = item.message.toPreviewImage()
                    if (attachment != null) {
                        ImagesPreviewActivity.start(
                            requireContext(),
                            view,
                            listOf(attachment),
                            extras = previewOptions(),
                            mode = PreviewMode.Default
                        )
                        return
                    }
                }.exceptionOrNull()?.logError()
            }
            // The remaining ids act on the row's item, cast to the type that id belongs to. A
            // wrong item type silently does nothing.
            if (view.id == R.id.tvLoadAction) {
                viewModel.loadMore()
            } else if (view.id == R.id.userStateView) {
                (item as? ChatItem.UserInfo)?.let { viewModel.toggleFollow(userStore.currentUserId(), it.user) }
            } else if (view.id == R.id.layoutItemUser) {
                (item as? ChatItem.UserInfo)?.let { Router.toUser(it.user.id) }
            } else if (view.id == R.id.audioMessageView) {
                (view as? AudioMessageView)?.togglePlay()
            } else if (view.id == R.id.tvBirthAction) {
                // The birth prompt opens only while the row still exists in the adapter.
                if (adapter.getItemOrNull(position) != null) {
                    showBirthYearPrompt(null)
                }
                return
            } else if (view.id == R.id.tvAction) {
                // Banner action: a received request is accepted. A sent request opens the premium
                // paywall, and its source is recorded as "request_upgrade".
                val request = item as? ChatItem.Banner ?: return
                when (request.bannerType) {
                    ChatItem.Banner.BannerType.ReceivedReq -> viewModel.acceptRequest()
                    ChatItem.Banner.BannerType.SentReq -> {
                        BillingSubscriberFragment.show(parentFragmentManager, Premium100VisibleRequest())
                        Track.trackPaywallSource("request_upgrade")
                    }
                    else -> Unit
                }
            } else if (view.id == R.id.tvNegetiveAction) {
                // Negative banner action: decline a received request or cancel a sent one. Other
                // banner types are ignored.
                val request = item as? ChatItem.Banner ?: return
                when (request.bannerType) {
                    ChatItem.Banner.BannerType.ReceivedReq -> viewModel.declineRequest()
                    ChatItem.Banner.BannerType.SentReq -> viewModel.cancelRequest()
                    else -> Unit
                }
            }
        }
    }

    /**
     * Adds the "more" action to the top bar only once; later calls just return.
     */
    fun ensureMoreButton() {
        if (moreButton != null) return
        moreButton = binding.appTopBar.addAction(BaseR.id.appTopBarMore, BaseR.drawable.ic_more, getColor(BaseR.color.gray_02))
        moreButton!!.setOnClickListener(this)
    }

    /**
     * Creates the reply preview on first use and caches it in replyContentView.
     */
    private fun ensureReplyContentView(): ChatReplyContentView {
        return replyContentView ?: ChatReplyContentView(requireContext()).apply {
            showCancelButton()
            applyColors(getColor(BaseR.color.bg_03), getColor(BaseR.color.gray_01))
            setPadding(paddingLeft, 12.dpToPx(context), paddingRight, paddingBottom)
            // Inserted at index 0 of the input container, so it sits above the input panel. Its
            // cancel button clears the reply in the view model, and the replyMessage flow then
            // hides it.
            binding.inputContainer.addView(this, 0, LinearLayout.LayoutParams(-1, -2))
            onCancel = {
                viewModel.cancelReply()
            }
            replyContentView = this
        }
    }

    /**
     * Created once and placed below the top bar, against the parent's end. A tap opens the heart
     * intro through onClick.
     */
    fun ensureHeartProgressView(): HeartProgressView {
        if (heartProgressView == null) {
            val progressView = HeartProgressView(requireContext())
            progressView.id = R.id.chatHeartProgressView
            // The 0×0 size means match-constraints in ConstraintLayout, so the constraints below
            // decide how it is placed.
            binding.root.addView(progressView, ConstraintLayout.LayoutParams(0, 0).apply {
                topToBottom = R.id.appTopBar
                endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            })
            heartProgressView = progressView
            progressView.setOnClickListener(this)
        }
        return heartProgressView!!
    }

    /**
     * Creates the birth-year warning once and shows it on every call. Other code reads it through
     * getBirthYearWarningBinding.
     */
    fun ensureBirthYearWarningStatic(): ViewChatBirthYearWaringBinding {
        if (birthYearWarningBinding == null) {
            val warning = ViewChatBirthYearWaringBinding.inflate(layoutInflater, binding.chatListContainer, false)
            warning.tvAction.setOnClickListener(this)
            // Index chosen by child count: with more than two children it goes in at index 1,
            // otherwise at 0. Example: three children put it second.
            binding.chatListContainer.addView(warning.root, if (binding.chatListContainer.childCount > 2) 1 else 0, LinearLayout.LayoutParams(-1, -2))
            scrollToBottomIfNeeded()
            birthYearWarningBinding = warning
        }
        birthYearWarningBinding?.root?.visibility = View.VISIBLE
        return birthYearWarningBinding!!
    }

    /**
     * Sets up instant-chat mode. It adds a first-input typing signal for new matches, the
     * disconnect button, a state layout over the content, and observers for session time, heart
     * progress and connection state. All the observers are bound to viewLifecycleOwner.
     */
    fun setupDisconnectedState() {
        val channelId = viewModel.chatIntentData?.cid ?: ""
        // An unknown channel id is looked up as the empty string.
        if (InstantChatManager.isNewMatch(channelId)) {
            var hasTyped = false
            var firstInput = true
            // For a new match only, the first non-empty text sends a single typing event; later
            // edits send none from this watcher.
            binding.chatInputPanel.getBinding().etChatInput.addTextChangedListener(object : TextWatcher {
                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

                override fun afterTextChanged(s: Editable?) {
                    if (firstInput && !s.isNullOrEmpty()) {
                        firstInput = false
                        hasTyped = true
                        viewModel.sendTyping()
                    }
                }
            })
        }
        // Instant chats show a fixed title instead of the partner's name.
        usernameView?.setText(getString(WordingR.string.wonder_chat))
        typingController?.setEnabled(true)
        binding.chatInputPanel.visibility = View.VISIBLE
        acceptRequestBinding?.root?.visibility = View.GONE
        activeExtendBinding?.root?.visibility = View.GONE
        // The disconnect button is built once. It is tinted with the error colour, placed in the
        // top bar, and asks for confirmation through showExitConfirm.
        if (disconnectView == null) {
            val leftView = PBDTextView(requireContext()).apply {
                id = R.id.tvDisconnect
                textSize = 12f
                setText(WordingR.string.common_disconnect)
                setTextColor(getColor(BaseR.color.sematic_error))
                gravity = Gravity.CENTER
                setCompoundDrawables(null, null, ContextCompat.getDrawable(requireContext(), BaseR.drawable.ic_leave)?.mutate()?.also {
                    it.setTint(getColor(BaseR.color.sematic_error))
                    it.setBounds(0, 0, 16.dp, 16.dp)
                }, null)
                setPadding(10.dp, 6.5.dp, 10.dp, 6.5.dp)
                setBackgroundResource(R.drawable.bg_instant_leave)
                binding.appTopBar.addCustomView(this)
                setOnClickListener { showExitConfirm() }
                // The layout params come from the top bar after addCustomView, so they are read
                // after the view was added and then written back with the end margin.
                val params = layoutParams as ViewGroup.MarginLayoutParams
                params.marginEnd = 12.dp
                layoutParams = params
            }
            disconnectView = leftView
        }
        // This StateLayout covers the list, the input and the heart view. onInstantSessionChanged
        // switches it to empty when time runs out.
        val layout = StateLayout(requireContext())
        ensureHeartProgressView()
        layout.setContentViews(binding.refreshLayout, binding.inputContainer, heartProgressView!!)
        binding.root.addView(layout, ConstraintLayout.LayoutParams(0, 0).apply {
            topToBottom = R.id.appTopBar
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // Any earlier countdown job is cancelled before a new one starts, so only one session
        // observer job is kept in timerJob.
        timerJob?.cancel()
        timerJob = launchInScope {
            InstantChatManager.session.observe(viewLifecycleOwner) { session ->
                onInstantSessionChanged(layout, session.endTime())
            }
        }
        var toFriend = false
        var isFirst = true
        // Progress arrives as a percentage and is scaled to 0..1 for the view. Example: 45 becomes
        // 0.45.
        InstantChatManager.heartProgress.observe(viewLifecycleOwner) { progress ->
            heartProgressView?.setProgress(progress / 100f)
            // At 100 or more the chat becomes a friend chat, once only because of the toFriend
            // flag. The animation plays, the disconnect and end views are removed, and the status
            // text is cleared.
            if (progress >= 100 && !toFriend) {
                toFriend = true
                playToFriendAnimation()
                // The default greeting is removed only when the input still holds exactly that
                // text, so anything the user typed is kept.
                if (getText(WordingR.string.instant_chat_default_hi).toString() == binding.chatInputPanel.getBinding().etChatInput.text?.toString()) {
                    binding.chatInputPanel.getBinding().etChatInput.setText("")
                }
                disconnectView?.visibility = View.GONE
                binding.appTopBar.clearEndViews()
                presentView?.setTextOrGone(null)
            }
            // At zero progress the first time, an empty input is filled with a default greeting.
            // isFirst is only cleared when that happens.
            if (isFirst && progress == 0) {
                val text = binding.chatInputPanel.getBinding().etChatInput.text
                if (text.isNullOrEmpty()) {
                    binding.chatInputPanel.getBinding().etChatInput.setText(getText(WordingR.string.instant_chat_default_hi))
                    isFirst = false
                }
            }
        }
        // Handles loss of the instant connection. It only matters while the chat is still instant
        // and not yet a friend chat.
        InstantChatManager.state.observe(viewLifecycleOwner) { state ->
            if (viewModel.chatMode.value == ChatMode.INSTANT && state == InstantChatManager.State.EXIT && !toFriend) {
                layout.setState(ViewState.EMPTY)
                // When the user is not already leaving and the page was not reset, a sheet
                // explains the lost signal and closes the screen on its action. Otherwise the
                // screen closes at once.
                if (!viewModel.isExiting() && viewModel.pageState.value.state != ViewState.RESET) {
                    InstantActionSheet.show(
                        parentFragmentManager,
                        getString(WordingR.string.instant_chat_signal_lost_title),
                        getString(WordingR.string.common_okay_without_sym),
                        getString(WordingR.string.instant_chat_another_wonder)
                    ) {
                        activity?.finish()
                    }
                } else {
                    activity?.finish()
                }
            }
        }
    }

    // 即时聊天剩余时间更新
    private fun onInstantSessionChanged(layout: StateLayout, endTime: Long) {
        // Long.MIN_VALUE means there is no end time, so nothing is updated.
        if (endTime == Long.MIN_VALUE) return
        // Remaining whole seconds, never negative. Example: an end time 125,400 ms away gives 125
        // s, which shows the countdown banner with state NONE. A past end time gives 0 and state
        // EMPTY.
        val seconds = (endTime - System.currentTimeMillis()).coerceAtLeast(0L) / 1000
        val remaining = TimeFormatter.formatCountDown(seconds)
        presentView?.setTextOrGone(remaining)
        val state = if (seconds <= 0L) ViewState.EMPTY else ViewState.NONE
        // The warning banner appears only in the last five minutes (1..300 s). It is created once
        // at the top of the list container and hidden outside that range.
        if (seconds in 1L..300L) {
            if (timerView == null) {
                timerView = PBDTextView(requireContext()).apply {
                    setBackgroundResource(BaseR.color.content_bg)
                    textSize = 16f
                    setTextColor(getColor(BaseR.color.gray_02))
                    setFontWeight(500)
                    setPadding(20.dp, 12.dp, 20.dp, 12.dp)
                }
                binding.chatListContainer.addView(timerView!!, 0, LinearLayout.LayoutParams(-1, -2))
            }
            timerView?.let { tv ->
                val builder = PBDTextView.SpanBuilder(onClick = {})
                builder.append(getString(WordingR.string.instant_chat_timer_warning))
                builder.append(" ")
                // Only the remaining time is bold and orange. The span runs from the end of the
                // warning text plus a space to the end of the builder.
                val span = TypefaceColorSpan(timerView!!.typeface.withWeight(600, false), getColor(BaseR.color.orange_04))
                val start = builder.length
                builder.append(remaining)
                builder.setSpan(span, start, builder.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                tv.text = SpannedString(builder)
            }
            timerView?.visibility = View.VISIBLE
        } else {
            timerView?.visibility = View.GONE
        }
        // The time-up sheet is shown only on the change into EMPTY. setState afterwards makes the
        // next tick compare equal, so the sheet is not shown again on later updates.
        if (state == ViewState.EMPTY && layout.currentState != state) {
            binding.chatInputPanel.clearInput()
            binding.chatInputPanel.hideKeyboard()
            InstantActionSheet.show(
                parentFragmentManager,
                getString(WordingR.string.instant_chat_signal_lost_title),
                getString(WordingR.string.common_okay_without_sym),
                getString(WordingR.string.instant_chat_another_wonder)
            ) {
                activity?.finish()
            }
        }
        // Runs after the comparison above on purpose; moving it earlier would hide the change the
        // sheet depends on.
        layout.setState(state)
    }

    /**
     * Scrolls to the last item while the view exists. With the default `true` it also marks the
     * chat read; `false` only scrolls.
     */
    private fun scrollToBottomAndRefresh(scrollOnly: Boolean = true) {
        view?.let { binding.rvMessages.scrollToPosition((messageAdapter?.itemCount ?: 1) - 1) }
        if (!scrollOnly) return
        viewModel.markRead()
    }

    /**
     * Does nothing when the fragment has no context. Otherwise the settings dialog gets the
     * permission launcher to use.
     */
    fun showPermissionDeniedDialog() {
        PermissionHelper.showSettingsDialog(context ?: return, null, permissionLauncher)
    }

    /**
     * Explains that a message could not be delivered. The delete button deletes the whole channel;
     * OK only closes the dialog.
     */
    fun showDeliveryError() {
        AppAlertDialog(
            requireContext(),
            getString(WordingR.string.chat_message_not_deliverd_title),
            getString(WordingR.string.chat_message_not_deliverd_content),
            onClick = { v ->
                if (v.id == BaseR.id.common_delete) {
                    launchInScope { viewModel.deleteChannel() }
                }
            }
        ).setButtons(
            arrayOf(
                AppAlertDialog.Button(BaseR.id.common_delete, getString(WordingR.string.chat_delete_channel), getColor(BaseR.color.bubble)),
                AppAlertDialog.Button(BaseR.id.common_ok, getString(WordingR.string.common_ok), getColor(BaseR.color.bubble))
            ),
            false
        ).show()
    }

    /**
     * Plays the friend-conversion animation over the whole area below the top bar, after fading
     * out the heart view.
     */
    fun playToFriendAnimation() {
        heartProgressView?.fadeOut()
        val lottie = LottieAnimationView(requireContext())
        lottie.imageAssetsFolder = "instant/images"
        lottie.setAnimation("instant/instant_to_friend.json")
        binding.root.addView(lottie, ConstraintLayout.LayoutParams(0, 0).apply {
            topToBottom = R.id.appTopBar
            startToStart = ConstraintLayout.LayoutParams.PARENT_ID
            endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
            bottomToBottom = ConstraintLayout.LayoutParams.PARENT_ID
        })
        // The listener removes the Lottie view when the animation ends, so no overlay remains
        // after playing.
        lottie.playAnimation()
        // Added after playAnimation, which is fine here because the end callback comes later on
        // the main thread.
        lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                (lottie.parent as? ViewGroup)?.removeView(lottie)
            }
        })
    }

    /**
     * Confirm sheet for leaving an instant chat. Its description ends with a tappable, bold green
     * "report" phrase. Only the right action leaves the chat; the left action just closes the
     * sheet.
     */
    fun showExitConfirm() {
        val desc = PBDTextView.SpanBuilder(onClick = {})
        desc.append(getString(WordingR.string.instant_chat_feeling_uneasy))
        desc.append(" ")
        // The link span's click opens the report sheet for the instant channel, and only when a
        // channel id is known.
        val spans = arrayOf<Any>(
            RouterURLSpan("", { _: String ->
                val channelId = viewModel.instantChannel?.id()
                if (channelId != null) {
                    ReportRulesPickerSheet.show(parentFragmentManager, ReportTarget.INSTANT_CHAT, channelId)
                }
            }),
            TypefaceColorSpan(Typeface.DEFAULT.withWeight(600, false), getColor(BaseR.color.pbdgreen_04))
        )
        val start = desc.length
        desc.append(getString(WordingR.string.instant_chat_report_them))
        // Both spans cover the same range, from the end of the first sentence plus a space to the
        // end, so the link part is both clickable and styled.
        for (span in spans) {
            desc.setSpan(span, start, desc.length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        InstantActionSheet.show(
            parentFragmentManager,
            getString(WordingR.string.instant_chat_exit_confirm_title),
            getString(WordingR.string.common_cancel),
            getString(WordingR.string.common_disconnect),
            SpannedString(desc),
            true,
        ) {
            // tvRightAction is the disconnect button of the sheet.
            if (it.id == R.id.tvRightAction) {
                viewModel.leaveInstantChat()
            }
        }
    }

    /**
     * One click handler for the top bar, the lazily created views and the request/extend/warning
     * buttons, dispatched by view id. Unknown ids do nothing.
     */
    override fun onClick(view: View?) {
        when (view?.id) {
            BaseR.id.nav_back -> activity?.finish()
            // Tapping the title does nothing in instant chats. In groups it opens the group info,
            // unless a mention is active. Otherwise it opens the target user's profile, or returns
            // when there is no target user.
            R.id.tvChatUsername, R.id.ivChatCover -> {
                if (viewModel.chatMode.value == ChatMode.INSTANT) return
                if (viewModel.chatMode.value == ChatMode.GROUP) {
                    if (isGroupInputActive()) return
                    viewModel.channelState?.value?.groupId()?.let { groupId ->
                        showFragment(
                            ManageGroupInfoFragment.newInstance(groupId),
                            tag = "ManageGroupInfoFragment"
                        )
                    }
                    return
                }
                Router.toUser(viewModel.targetUser.value?.userId() ?: return)
            }
            R.id.btnNotNow -> showDeclineRequestSheet(view)
            R.id.btnAccept -> {
                viewModel.acceptRequest()
            }
            R.id.btnExtend -> {
                // Free users get the extend paywall instead, and the source and the showing are
                // tracked.
                if (!userStore.isPremium() && !userStore.isSubscribed()) {
                    Track.trackPaywallSource("extend_channel")
                    BillingSubscriberFragment.show(parentFragmentManager, PremiumUnlimitedExtends())
                    Track.trackPaywallShow()
                    return
                }
                // The loading indicator is hidden from invokeOnCompletion, which a Job calls on
                // any completion, including failure or cancellation.
                launchInScope {
                    showLoading()
                    viewModel.extendChannel()
                }.invokeOnCompletion { hideLoading() }
            }
            R.id.tvBirthAction -> {
                // Only the first warning decides the action. Birth-year warnings open the
                // confirmation screen, suspicious-user and age warnings open the user report
                // sheet, and rules warnings open the guidelines page.
                val currentBranch = viewModel.warnings.value?.firstOrNull() ?: return
                when {
                    currentBranch is BirthYearWarning -> {
                        BirthConfirmActivity.start(requireContext())
                    }
                    currentBranch is SuspiciousUserWarning || currentBranch is AgeWarning -> {
                        ReportRulesPickerSheet.show(parentFragmentManager, ReportTarget.USER, (currentBranch as UserWarning).userId)
                    }
                    currentBranch is RulesWarning -> {
                        requireContext().openUrl("https://www.app.example/rules_guidelines#in_app")
                    }
                }
            }
            R.id.tvReportRequest -> {
                ReportRulesPickerSheet.show(parentFragmentManager, ReportTarget.USER, viewModel.chatIntentData?.targetUser?.id ?: return)
            }
            // Falls back to 0.5 when the intent carries no heart progress.
            R.id.chatHeartProgressView -> {
                val channel = viewModel.chatIntentData
                ShowChatHeartIntroFragment.newInstance(
                    channel?.heartProgress ?: 0.5f
                ).show(parentFragmentManager, "ShowChatHeartIntroFragment")
            }
            BaseR.id.appTopBarMore -> {
                showMoreMenu(view)
            }
        }
    }

    /**
     * The active channel is cleared on pause and set again on resume, so ChatNotificationManager
     * only sees this channel as active while the screen is resumed.
     */
    override fun onPause() {
        super.onPause()
        ChatNotificationManager.setActiveChannelId(null)
    }

    override fun onResume() {
        super.onResume()
        ChatNotificationManager.setActiveChannelId(viewModel.chatIntentData?.cid)
    }

    /**
     * Releases the audio player from AudioPlayer.get() when the fragment itself is destroyed, not
     * just its view.
     */
    override fun onDestroy() {
        super.onDestroy()
        AudioPlayer.get().release()
    }

    /**
     * 初始化view
     */
    override fun onViewCreated(view: View, bundle: Bundle?) {
        super.onViewCreated(view, bundle)
        binding.appTopBar.setClickListener(this)
        binding.stateLayout.setContentViews(binding.refreshLayout, binding.chatListContainer, binding.unreadScrollView)

        binding.chatInputPanel.getBinding().etChatInput.hint = "Aa"

        binding.stateLayout.setOnErrorRetryClick { retryLoad() }

        // Must match the key written in newInstance. A missing or null value closes the activity
        // before anything else is built.
        val msgIntentData = requireArguments().getParcelable<ChatIntentData>("chatTargetInfo")

        if (msgIntentData == null) { activity?.finish();return }

        bindChatIntent(msgIntentData)
        // 聊天标题
        val badgeView = BadgeView(requireContext())
        val tvUsername = UsernameView(requireContext()).apply {
            id = R.id.tvChatUsername
            textView.textSize = 17f
            gravity = Gravity.CENTER
            setTextColor(getColor(BaseR.color.gray_01))
            setOnClickListener(this@ChatFragment)
        }
        usernameView = tvUsername
        val tvPresent = PBDTextView(requireContext()).apply {
            id = R.id.tvChatUserPresent
            textSize = 10f
            setTextColor(getColor(BaseR.color.gray_04))
        }
        presentView = tvPresent
        val typingView = TypingIndicatorAnimationView(requireContext()).apply {
            setPadding(paddingLeft, 4.dpToPx(context), paddingRight, 4.dpToPx(context))
            visibility = View.GONE
        }
        // Title column: the username sits above a frame where the presence text and the typing
        // indicator overlap, and only one of them is visible at a time.
        val titleContent = LinearLayout(requireContext()).apply {
            gravity = Gravity.CENTER
            orientation = LinearLayout.VERTICAL
            addView(tvUsername)
            addView(FrameLayout(requireContext()).apply {
                addView(tvPresent, FrameLayout.LayoutParams(-2, -2).apply {
                    gravity = Gravity.CENTER
                })
                addView(typingView)
            })
        }

        // The unread badge sits in the top bar's start area, with the toolbar icon size as its
        // height.
        binding.appTopBar.addStartView(FrameLayout(requireContext()).apply { addView(badgeView, FrameLayout.LayoutParams(-2, -2).apply {
            gravity = Gravity.CENTER
        }) }, -2, resources.getDimensionPixelSize(BaseR.dimen.toolbar_icon_size))
        // Both start hidden; the unread count flow and the screen-state collector show them when
        // needed.
        badgeView.visibility = View.GONE
        tvPresent.visibility = View.GONE
        // Long-pressing the badge marks everything read and consumes the press.
        badgeView.setOnLongClickListener {
            viewModel.markAllRead()
            true
        }

        titleContent.layoutParams = ViewGroup.LayoutParams(-2, resources.getDimensionPixelSize(BaseR.dimen.toolbar_height))
        binding.appTopBar.setTitleView(titleContent, true)
        binding.rvMessages.layoutManager = LinearLayoutManager(requireContext())
        binding.chatInputPanel.setMusicEnable(true)
        // Every keystroke sends a typing signal and closes the typing popup unless its mode keeps
        // it open.
        binding.chatInputPanel.setOnTyping {
            viewModel.sendTyping()
            if (typingController?.isShowing() == true && typingController?.mode()?.keepsOpen() == false) {
                typingController?.dismiss()
            }
        }
        // Sends with the current reply target. Returning true reports the send as handled.
        binding.chatInputPanel.setOnSend {
            viewModel.sendText(it, viewModel.replyingMessage)
            if (typingController?.isShowing() == true && typingController?.mode()?.keepsOpen() == false) {
                typingController?.dismiss()
            }
            true
        }
        // Sends the quick action, then runs ChatFragmentBannerRetry with the same value.
        binding.chatInputPanel.setOnActionClick {
            viewModel.sendQuickAction(it)
            ChatFragmentBannerRetry(this).invoke(it)
        }
        binding.chatInputPanel.setOnPickImages {
            imageUriHandler.pick(ChatFragmentLaunchAction(this))
        }
        binding.chatInputPanel.setOnGifClick {
            GiphyPickerSheet.show(parentFragmentManager) { gif -> viewModel.sendGif(gif) }
        }
        binding.chatInputPanel.setOnPickMusic {
            DeezerMusicPicker.show(parentFragmentManager, null, true) { music -> viewModel.sendMusic(music) }
        }
        // Toggles the prompt list to match the panel's prompt state.
        binding.chatInputPanel.setOnPromptClick {
            setPromptsVisibleStatic(binding.chatInputPanel.isPromptActive())
        }
        // 录音前检查权限
        binding.chatInputPanel.setRecodeAudioPermissionRequest {
            // Before recording, the list jumps to the bottom and any playing audio is released.
            // The lambda returns true only when recording may start now.
            scrollToBottomAndRefresh()
            launchInScope {
                AudioPlayer.get().release()
            }
            // Without the permission it returns false. PermissionHelper.handleDenied gets first
            // chance; when it does not handle the refusal, the system request is launched.
            return@setRecodeAudioPermissionRequest when {
                requireContext().hasPermission(android.Manifest.permission.RECORD_AUDIO) -> true
                else -> false.also {
                    if (!PermissionHelper.handleDenied(requireContext(), permissionLauncher)) {
                        permissionLauncher.launch(android.Manifest.permission.RECORD_AUDIO)
                    }
                }
            }
        }
        // The recorder is bound to the fragment lifecycle.
        binding.chatInputPanel.setRecorder(AudioRecorder(requireContext(), lifecycle, config = AudioRecorder.defaultConfig()))
        // Both cancel and confirm clear the recorder view. Only confirm sends the recorded audio.
        binding.chatInputPanel.setOnRecordCancel {
            binding.chatInputPanel.getBinding().recorderView.setup(null)
        }
        binding.chatInputPanel.setOnRecordConfirm {
            binding.chatInputPanel.getBinding().recorderView.setup(null)
            viewModel.sendAudio(it)
        }

        // Images pasted or dropped into the input are sent like picked ones, when the fragment
        // still has a context.
        binding.chatInputPanel.getBinding().etChatInput.setOnInputImageReceived { uri ->
            context?.let {
                viewModel.sendImage(it, uri, viewModel.replyingMessage)
            }
        }

        // Screen-state updates are handed to ChatFragmentStateCollector together with the title
        // views it updates.
        launchInScope {
            val collector = ChatFragmentStateCollector(this@ChatFragment, typingView, tvPresent, tvUsername)
            viewModel.screenState.collect { collector.collect(it) }
        }
        // Must come after the binding is ready and before the list is populated, so that keyboard
        // movement is followed from the first frame.
        setupInsetsObserver()
        // A double tap on a message sends the first default reaction type with score 1.
        val messagesAdapterObj = ChatMassageAdapter(requireContext())
        messagesAdapterObj.setOnMessageDoubleClick { item ->
            (item as? ChatItem.MessageItem)?.let {
                val reaction = Reaction(
                    messageId = it.message.id,
                    type = Reactions.defaultTypes().first() as String,
                    score = 1,
                    extraData = mutableMapOf<String, Any>("url" to "")
                )
                viewModel.sendReaction(reaction, false)
            }
        }
        messageAdapter = messagesAdapterObj
        binding.rvMessages.adapter = messagesAdapterObj
        binding.rvMessages.clipChildren = false
        binding.rvMessages.clipToPadding = false
        messagesAdapterObj.setOnItemClickListener(this)
        messagesAdapterObj.setOnItemChildClickListener(this)
        // Without an item animator, list updates apply without change animations.
        binding.rvMessages.itemAnimator = null
        binding.rvMessages.addOnScrollListener(EndlessMessageListScrollListener(10, { viewModel.loadMore() }, {}).also { it.enable() })
        // Scroll helper over the list and the unread jump view; its callback marks the chat read.
        val scrollHelper = MessageListScrollHelper(binding.rvMessages, binding.unreadScrollView, true) { viewModel.markRead() }
        listScrollHelper = scrollHelper

        // The pull-to-refresh spinner stops as soon as loading more ends.
        viewModel.isLoadingMore.observe(viewLifecycleOwner) {
            if (!it) { binding.refreshLayout.finishRefresh() }
        }
        binding.refreshLayout.setOnRefreshListener {
            viewModel.loadMore()
        }

        // Creation time of the newest message seen so far. It is used to tell new messages from
        // older pages loaded at the top.
        var lastMsgTime = 0L
        launchInScope {
            viewModel.messages.collectWithLifecycle(lifecycle) { items ->
                val wasAtBottom = scrollHelper.isAtBottom()
                // wasAtBottom is read before the submit, because new rows would make the list no
                // longer look at the bottom.
                messagesAdapterObj.submitList(items)
                // A last item that is not a message, or has no time, keeps the old value, so it
                // never triggers a scroll.
                val latest = (items.lastOrNull() as? ChatItem.MessageItem)?.message?.createdAt?.time ?: lastMsgTime
                // Example: lastMsgTime 1000 and a new last message at 2000 update it and scroll if
                // the user was at the bottom. Loading an older page leaves the last item
                // unchanged, so nothing scrolls.
                if (latest > lastMsgTime) {
                    lastMsgTime = latest
                    if (wasAtBottom) scrollToBottomAndRefresh()
                }
            }
        }

        // Shows the reply preview for a non-null reply message and hides it for null.
        launchInScope {
            viewModel.replyMessage.collectWithLifecycle(lifecycle) { message ->
                if (message != null) {
                    ensureReplyContentView().apply {
                        visibility = View.VISIBLE
                        bindMessage(message, null, false)
                    }
                } else {
                    replyContentView?.visibility = View.GONE
                }
            }
        }
        launchInScope {
            viewModel.unreadCountFlow.collectWithLifecycle(lifecycle) { count -> badgeView.setCount(count) }
        }
        launchInScope {
            // Null modes are skipped; each real mode rebuilds the mode-dependent views through
            // applyChatMode.
            viewModel.chatMode.filterNotNull().collectWithLifecycle(lifecycle) { mode -> applyChatMode(mode) }
        }
        launchInScope {
            // Any page state other than NONE hides the typing indicator, so it never shows over a
            // loading, empty or error state.
            viewModel.pageState.filterNotNull().onEach { state ->
                binding.stateLayout.setState(state.state)
                if (state.state != ViewState.NONE) {
                    typingView.visibility = View.GONE
                }
            }.collect()
        }
        // Both must run after the views above exist.
        observeChatState()
        setupMentions()
    }

    /**
     * Builds the top-bar menu from the current channel state. Mute or unmute, and disable or
     * enable translation, are picked by the current settings, and delete, report and block always
     * follow.
     */
    fun showMoreMenu(v: View) {
        val context = v.context
        val popup = ListPopup(context)
        val items = buildList<ListPopup.ListPopupItem> {
            // Channel and mute state are read once when the menu opens; an unknown state counts as
            // not muted.
            val mute = viewModel.channelState?.value?.muted()?.value == true
            if (mute) {
                add(ListPopup.ListPopupItem(BaseR.id.common_unmute, context.getString(WordingR.string.chat_channel_unmute), R.drawable.ic_unmute, context.getColorCompat(BaseR.color.gray_02)))
            } else {
                add(ListPopup.ListPopupItem(BaseR.id.common_mute, context.getString(WordingR.string.chat_channel_mute), R.drawable.ic_muet_24, context.getColorCompat(BaseR.color.gray_02)))
            }
            val channelData = viewModel.channelState?.value?.channelData()?.value
            // Missing channel data shows the enable item. The trailing lambda passed to
            // isTranslateEnabled returns true.
            if (channelData != null && channelData.isTranslateEnabled(userStore.currentUserId()) { true }) {
                add(ListPopup.ListPopupItem(R.id.common_disable_translate, context.getString(WordingR.string.chat_disable_translate), BaseR.drawable.ic_translate, context.getColorCompat(BaseR.color.gray_02), 10.dpToPx(context)))
            } else {
                add(ListPopup.ListPopupItem(R.id.common_enable_translate, context.getString(WordingR.string.chat_enable_translate), BaseR.drawable.ic_translate, context.getColorCompat(BaseR.color.gray_02), 10.dpToPx(context)))
            }
            add(ListPopup.ListPopupItem(BaseR.id.common_delete, context.getString(WordingR.string.common_delete), BaseR.drawable.ic_delete_bin, context.getColorCompat(BaseR.color.sematic_error), 10.dpToPx(context)))
            add(ListPopup.ListPopupItem(BaseR.id.common_report, context.getString(WordingR.string.common_report), BaseR.drawable.ic_flag, context.getColorCompat(BaseR.color.sematic_error), 10.dpToPx(context)))
            add(ListPopup.ListPopupItem(BaseR.id.common_block, context.getString(WordingR.string.common_block), BaseR.drawable.ic_ignore, context.getColorCompat(BaseR.color.sematic_error), 1.dpToPx(context)))
        }
        // The popup opens 12 dp below the "more" button, and each item id goes to onMoreMenuClick.
        popup.setItems(items, onItemClick = { item -> onMoreMenuClick(item) }).showAt(v, offsetY = 12.dp)
    }

    /**
     * Acts on the chosen menu item. Block and delete ask for confirmation first, report opens the
     * sheet for the target user when there is one, and the rest act at once.
     */
    private fun onMoreMenuClick(view: View) {
        when (view.id) {
            BaseR.id.common_block -> {
                AppAlertDialog(
                    requireContext(),
                    getString(WordingR.string.chat_block_user_alert_confirm_title),
                    getString(WordingR.string.chat_block_user_alert_confirm_content),
                    onClick = { v ->
                        if (v.id == BaseR.id.common_ok) {
                            viewModel.blockUser()
                        }
                    }
                ).setButtons(
                    arrayOf(
                        AppAlertDialog.Button(BaseR.id.common_ok, getString(WordingR.string.chat_report_block_now), getColor(BaseR.color.sematic_error), true),
                        AppAlertDialog.cancelButton()
                    ),
                    false
                ).show()
            }
            BaseR.id.common_report -> {
                val userId = viewModel.targetUser.value?.userId() ?: return
                ReportRulesPickerSheet.show(parentFragmentManager, ReportTarget.USER, userId)
            }
            BaseR.id.common_delete -> {
                val action = BottomAction.build(
                    arrayOf(
                        BottomAction.ActionGroup(
                            arrayOf<BottomAction.CellItem>(
                                BottomAction.TextCell(0, getString(WordingR.string.profile_story_delete_confirm_title)),
                                BottomAction.ButtonCell(CommonR.id.tvConfirm, getString(WordingR.string.common_continue), backgroundColor = getColor(BaseR.color.sematic_error))
                            )
                        ),
                        BottomAction.cancelGroup(requireContext())
                    ),
                    onClick = { v ->
                        if (v.id == CommonR.id.tvConfirm) {
                            // Deletion runs in the fragment's scope while the activity is closed
                            // at once. A failure is only logged.
                            launchInScope { viewModel.deleteChannel() }.invokeOnCompletion { error -> error?.logError() }
                            activity?.finish()
                        }
                    }
                )
                BottomAction.show(action, parentFragmentManager)
            }
            BaseR.id.common_mute -> viewModel.setMuted(true)
            BaseR.id.common_unmute -> viewModel.setMuted(false)
            R.id.common_disable_translate -> viewModel.setTranslateEnabled(false)
            R.id.common_enable_translate -> viewModel.setTranslateEnabled(true)
        }
    }

    /**
     * Created once at the top of the list container; a tap opens the update page. Each call shows
     * it again and resets its text.
     */
    fun showUnsupportedBannerStatic() {
        if (unsupportedBanner == null) {
            unsupportedBanner = PBDTextView(requireContext()).apply {
                setBackgroundResource(BaseR.color.content_bg)
                textSize = 16f
                setTextColor(getColor(BaseR.color.pbdgreen_04))
                setFontWeight(500)
                setPadding(20.dp, 12.dp, 20.dp, 12.dp)
                setOnClickListener { openUpdatePage(it.context) }
            }
            binding.chatListContainer.addView(unsupportedBanner!!, 0, LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT))
        }
        unsupportedBanner!!.visibility = View.VISIBLE
        unsupportedBanner!!.setText(WordingR.string.chat_unsupported_banner)
    }

    /**
     * Confirm sheet for reporting a message. Only the confirm button reports;
     * ChatFragmentReportedAction is handed on as the callback.
     */
    private fun showReportMessageSheet(messageData: Message) {
        val action = BottomAction.build(
            arrayOf(
                BottomAction.ActionGroup(
                    arrayOf<BottomAction.CellItem>(
                        BottomAction.TextCell(0, getString(WordingR.string.chat_report_confirm_alert_hint)),
                        BottomAction.ButtonCell(CommonR.id.tvConfirm, getString(WordingR.string.chat_report_block), backgroundColor = getColor(BaseR.color.sematic_error))
                    )
                ),
                BottomAction.cancelGroup(requireContext())
            ),
            onClick = { v ->
                if (v.id == CommonR.id.tvConfirm) {
                    // The report callback tells of it and closes the chat (a group stays open).
                    viewModel.reportMessage(messageData, ChatFragmentReportedAction(this))
                }
            }
        )
        BottomAction.show(action, parentFragmentManager)
    }

    /**
     * Confirm sheet for declining a chat request. Only the confirm button declines; cancel leaves
     * the request pending.
     */
    fun showDeclineRequestSheet(view: View) {
        val action = BottomAction.build(
            arrayOf(
                BottomAction.ActionGroup(
                    arrayOf<BottomAction.CellItem>(
                        BottomAction.TextCell(0, getString(WordingR.string.chat_request_decline_alert_hint)),
                        BottomAction.ButtonCell(CommonR.id.tvConfirm, getString(WordingR.string.common_continue), backgroundColor = getColor(BaseR.color.sematic_error))
                    )
                ),
                BottomAction.cancelGroup(requireContext())
            ),
            onClick = { v ->
                if (v.id == CommonR.id.tvConfirm) {
                    viewModel.declineRequest()
                }
            }
        )
        BottomAction.show(action, parentFragmentManager)
    }

    /**
     * The first visible call loads prompts and creates the prompt view above the input container,
     * with 24 dp side margins. It also starts collecting prompts. Every call syncs the panel's
     * prompt flag and the showing state.
     */
    fun setPromptsVisibleStatic(visible: Boolean) {
        if (visible && promptsView == null) {
            viewModel.loadPrompts()
            promptsView = ChatPromptsView(requireContext(), viewModel = viewModel).apply {
                setOnPromptClick { text ->
                    binding.chatInputPanel.setText(text)
                    binding.chatInputPanel.setPromptActive(false)
                    setPromptsVisibleStatic(false)
                }
                setOnShuffleClick { viewModel.loadPrompts() }
                setOnSwipeDismiss { setPromptsVisibleStatic(false) }
                binding.root.addView(this, ConstraintLayout.LayoutParams(0, -2).apply {
                    marginStart = 24.dp
                    marginEnd = marginStart
                    bottomMargin = 12.dp
                    bottomToTop = R.id.inputContainer
                    startToStart = ConstraintLayout.LayoutParams.PARENT_ID
                    endToEnd = ConstraintLayout.LayoutParams.PARENT_ID
                })
            }
            // Each new prompt list is merged into the current state, so the showing flag set
            // elsewhere is kept.
            launchInScope {
                viewModel.prompts.collectLatest { prompts -> showPrompts(promptsState.copy(prompts = prompts)) }
            }
        }
        binding.chatInputPanel.setPromptActive(visible)
        showPrompts(promptsState.copy(showing = visible))
    }

    /**
     * Last rendered prompt state. Both updates copy from it so that neither prompts nor visibility
     * is lost.
     */
    private var promptsState = ChatPromptsState(emptyList(), false)

    /**
     * Stores the state first, so the next copy starts from it, then hands it to
     * ChatPromptsCollector for display.
     */
    private fun showPrompts(state: ChatPromptsState) {
        promptsState = state
        ChatPromptsCollector(this).collect(state)
    }

    fun getPromptsView(): ChatPromptsView? = promptsView

    // Members ChatFragmentStateCollector uses.
    internal fun getReplyContentViewStatic() = replyContentView
    fun getTypingControllerStatic() = typingController
    fun getUnsupportedBanner() = unsupportedBanner
    /**
     * Retries loading through the view model with this view lifecycle; wired to the state layout's
     * error retry button.
     */
    fun retryLoad() = viewModel.retry(requireContext(), viewLifecycleOwner)

    companion object {
        // Stores the intent data under "chatTargetInfo", the key onViewCreated reads back.
        fun newInstance(chatIntentData: ChatIntentData): Fragment {
            return ChatFragment().withArguments { putParcelable("chatTargetInfo", chatIntentData) }
        }
    }
}
