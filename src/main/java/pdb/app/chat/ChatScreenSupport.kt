/*
 * Glue that lets the chat screen run against the rest of the app. ChatActivity builds the chat's
 * start data from its launch extras and opens the chat fragment. Most members are one-line
 * extensions that forward the names the chat code calls to members of widgets, stores and
 * managers. The instant chat session, heart progress and new-match set are file-level values, so
 * every InstantChatManager receiver reads the same process-wide state. Mention popups are tracked
 * per input panel in a weak map: showMentions writes it and isMentionActive reads it.
 */
package pdb.app.chat

import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.Spannable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.launch
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import io.getstream.chat.android.client.models.Member
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseActivity
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.wigets.PBDTextView
import unnamed.RecordedResult
import pdb.app.chat.widgets.ChatInputPanel
import pdb.app.chat.widgets.UnreadScrollView
import pdb.app.common.UserContext
import pdb.app.im.api.ChatIntentData
import pdb.app.im.api.ChatUser
import pdb.app.wording.R as WordingR
import pdb.app.base.span.MentionSpan
import unnamed.dp
import unnamed.getColorCompat
import unnamed.hideKeyboard as hideSoftKeyboard
import unnamed.navigateTo as showFragment

/** Hosts the chat screen for "/chat/massaging": the router's extras become the chat's [ChatIntentData]. */
class ChatActivity : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A launch without extras is read as an empty bundle, so every lookup below yields null
        // and the fallback gets an empty channel type and id.
        val extras = intent.extras ?: Bundle()
        // A parcelled ChatIntentData under chatTargetInfo wins. The separate string extras are
        // used only when it is absent, and a missing or empty uid leaves targetUser null rather
        // than making a user with an empty id.
        val data = extras.getParcelable<ChatIntentData>("chatTargetInfo") ?: ChatIntentData(
            targetUser = extras.getString("uid")?.takeIf { it.isNotEmpty() }?.let { ChatUser(it, name = extras.getString("name")) },
            chatChannelType = extras.getString("channelType").orEmpty(),
            channelID = extras.getString("id").orEmpty(),
            token = extras.getString("token"),
            planeId = extras.getString("planeId"),
            shareUrl = extras.getString("shareUrl"),
            shareContent = extras.getString("shareContent"),
            presetText = extras.getString("shareUrl"),
            groupId = extras.getString("groupID"),
        )
        // Only on a fresh start: after recreation the fragment manager restores the chat fragment
        // itself, and adding it again would stack a second copy.
        if (savedInstanceState == null) showFragment(ChatFragment.newInstance(data), fragmentContainerId, tag = null)
    }
}

fun pdb.app.common.images.ImagesPreviewActivity.Companion.start(
    context: Context,
    view: View?,
    images: List<pdb.app.repo.common.PreviewImage>,
    extras: Bundle?,
    mode: unnamed.PreviewMode,
) = start(context, view, images)

/**
 * channelState.value is read at call time, so the returned flow belongs to whichever channel state
 * was current then, not to any later one.
 */
fun unnamed.ChannelStateHolder.muted(): kotlinx.coroutines.flow.StateFlow<Boolean> = channelState.value.muted

fun unnamed.ChannelStateHolder.channelData(): kotlinx.coroutines.flow.StateFlow<io.getstream.chat.android.client.models.Channel> =
    channelState.value.channelData

fun unnamed.BadgeUser.name(): String = name
fun unnamed.BadgeUser.isTyping(): Boolean = typing

fun unnamed.ChatChannel.id(): String = id

/** The signed-in user, as the chat screen asks about them. */
val ChatFragment.userStore: UserContext.Companion get() = UserContext

fun UserContext.Companion.isSubscribed(): Boolean = isPremium()

/**
 * The dimension is converted to whole pixels for the current screen density.
 */
fun ChatFragment.getToolbarHeight(): Int = resources.getDimensionPixelSize(BaseR.dimen.toolbar_height)

/** Whether the keyboard shows over this screen now. */
fun ChatFragment.isImeVisible(): Boolean = ((activity as? BaseActivity)?.keyboardHeightLiveData?.value ?: 0) > 0

//region the input panel as the chat screen sets it up
fun ChatInputPanel.setBottomOffset(height: Int) = updateBottomPanelHeight(height)
fun ChatInputPanel.onKeyboardClosed() = clearInputFocus()
fun ChatFragment.getViewModel(): ChatViewModel = viewModel
fun ChatInputPanel.setOnTyping(listener: () -> Unit) { onTyping = listener }
fun ChatInputPanel.setOnSend(listener: (Editable) -> Boolean) { onSend = listener }
fun ChatInputPanel.setOnActionClick(listener: (String) -> Unit) { onActionClick = listener }
fun ChatInputPanel.setOnPickImages(listener: () -> Unit) { onPickImages = listener }
fun ChatInputPanel.setOnGifClick(listener: () -> Unit) { onGifClick = listener }
fun ChatInputPanel.setOnPickMusic(listener: () -> Unit) { onPickMusic = listener }
fun ChatInputPanel.setOnPromptClick(listener: () -> Unit) { onPromptClick = listener }
fun ChatInputPanel.setOnInputMention(listener: (CharSequence, Int) -> Unit) { onInputMention = listener }
fun ChatInputPanel.setRecodeAudioPermissionRequest(request: () -> Boolean) { recodeAudioPermissionRequest = request }
fun ChatInputPanel.setOnRecordCancel(listener: (Any?) -> Unit) { onRecordCancel = listener }
/**
 * The panel's callback takes any value; only a RecordedResult reaches listener, and anything else,
 * null included, is dropped.
 */
fun ChatInputPanel.setOnRecordConfirm(listener: (RecordedResult) -> Unit) {
    onRecordConfirm = { (it as? RecordedResult)?.let(listener) }
}
/**
 * The existing Editable is cleared in place rather than replaced; a null text is left alone.
 */
fun ChatInputPanel.clearInput() { getBinding().etChatInput.text?.clear() }
fun ChatInputPanel.hideKeyboard() = getBinding().etChatInput.hideSoftKeyboard()

/**
 * Weak keys let an entry go with its panel, and the WeakReference keeps the map itself from
 * holding a popup alive.
 */
private val mentionPopups = java.util.WeakHashMap<ChatInputPanel, java.lang.ref.WeakReference<ListPopup>>()

/**
 * False if showMentions never ran for this panel, if the popup was collected, or if it has been
 * dismissed.
 */
fun ChatInputPanel.isMentionActive(): Boolean = mentionPopups[this]?.get()?.isShowing == true

/** Offers [members] for the "@" typed at [position]; a pick puts "@name " there as a mention. */
fun ChatInputPanel.showMentions(members: List<Member>, position: Int) {
    // No popup opens for an empty list, and any earlier entry for this panel stays as it was.
    if (members.isEmpty()) return
    val input = getBinding().etChatInput
    val popup = ListPopup(context)
    // Item ids are positions plus one and the handler subtracts one again: with members [Ann, Bo],
    // id 2 picks Bo, and an id outside the list does nothing.
    popup.setItems(members.mapIndexed { i, m -> ListPopup.ListPopupItem(i + 1, m.user.name) }) { v ->
        val member = members.getOrNull(v.id - 1) ?: return@setItems
        val text = input.text ?: return@setItems
        // The text may have changed while the popup was open, so the pick only applies if the "@"
        // still sits at position.
        if (position >= text.length || text[position] != '@') return@setItems
        val mention = "@" + member.user.name
        // For "hi @" at position 3 the text becomes "hi @Ann ", and the span covers 3 to 7, which
        // is "@Ann" without the space; EXCLUSIVE_EXCLUSIVE keeps text typed at either edge out of
        // the mention.
        text.replace(position, position + 1, "$mention ")
        text.setSpan(MentionSpan(member.user.id, getColorCompat(context, BaseR.color.pbdgreen_04)), position, position + mention.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
    }.showAt(this)
    // Only the latest popup per panel is remembered, and it is the one isMentionActive checks.
    mentionPopups[this] = java.lang.ref.WeakReference(popup)
}
//endregion

/**
 * Keeps track of whether the message list is at its bottom: [unreadView] shows while it is not,
 * and [onReachBottom] runs each time the list comes back to it (when [enable]).
 */
class MessageListScrollHelper(
    private val list: RecyclerView,
    private val unreadView: UnreadScrollView,
    private val enable: Boolean,
    private val onReachBottom: () -> Unit,
) {
    init {
        // The unread view starts hidden and appears only once a scroll finds the list away from
        // its bottom.
        unreadView.visibility = View.GONE
        unreadView.setOnClickListener { list.scrollToPosition((list.adapter?.itemCount ?: 1) - 1) }
        list.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                val atBottom = isAtBottom()
                unreadView.visibility = if (atBottom) View.GONE else View.VISIBLE
                // The check dy > 0 limits onReachBottom to scrolls towards the end. The
                // zero-offset onScrolled that RecyclerView sends after a layout, and upward
                // scrolls, only update the unread view.
                if (atBottom && enable && dy > 0) onReachBottom()
            }
        })
    }

    /** True when the last row shows (or the list is empty or not laid out yet). */
    fun isAtBottom(): Boolean {
        // Without a LinearLayoutManager no position can be read, so the list counts as being at
        // its bottom.
        val manager = list.layoutManager as? LinearLayoutManager ?: return true
        val count = list.adapter?.itemCount ?: 0
        if (count == 0 || list.childCount == 0) return true
        // With 20 items, a last visible position of 19 means at bottom and 18 means not; a partly
        // visible last row already counts.
        return manager.findLastVisibleItemPosition() >= count - 1
    }
}

/** The chat prompts above the input: tap one to put it in the input, shuffle for others. */
class ChatPromptsView(context: Context, private val viewModel: ChatViewModel) : LinearLayout(context) {
    private val adapter = PromptsAdapter()
    private var onPromptClick: ((String) -> Unit)? = null
    private var onShuffleClick: (() -> Unit)? = null
    private var onSwipeDismiss: (() -> Unit)? = null

    init {
        orientation = VERTICAL
        setBackgroundColor(getColorCompat(context, BaseR.color.bg_02))
        val header = LinearLayout(context).apply { gravity = Gravity.CENTER_VERTICAL }
        // Zero width with weight 1 lets the title take whatever width the shuffle and close
        // buttons leave.
        header.addView(PBDTextView(context).apply {
            setText(WordingR.string.chat_prompts_title)
            setPadding(12.dp, 8.dp, 12.dp, 8.dp)
        }, LayoutParams(0, -2, 1f))
        header.addView(PBDTextView(context).apply {
            id = R.id.chatPromptsShuffle
            setText(WordingR.string.chat_prompts_shuffle)
            setPadding(12.dp, 8.dp, 12.dp, 8.dp)
            setOnClickListener { onShuffleClick?.invoke() }
        })
        header.addView(PBDTextView(context).apply {
            text = "\u2715"
            setPadding(12.dp, 8.dp, 12.dp, 8.dp)
            setOnClickListener { onSwipeDismiss?.invoke() }
        })
        addView(header)
        addView(RecyclerView(context).also {
            it.layoutManager = LinearLayoutManager(context)
            it.adapter = adapter
        }, LayoutParams(-1, -2))
        // getItemOrNull turns a click on a position no longer in the adapter into a no-op.
        adapter.setOnItemClickListener { _, _, position -> adapter.getItemOrNull(position)?.let { onPromptClick?.invoke(it) } }
    }

    fun setOnPromptClick(listener: (String) -> Unit) { onPromptClick = listener }
    fun setOnShuffleClick(listener: () -> Unit) { onShuffleClick = listener }
    fun setOnSwipeDismiss(listener: () -> Unit) { onSwipeDismiss = listener }

    fun setPrompts(prompts: List<Any>) {
        // A map prompt shows its "text" entry. Any other value, or a map without that entry, shows
        // its toString: mapOf("text" to "Hi") gives Hi, and 42 gives 42.
        adapter.setItems(prompts.map { (it as? Map<*, *>)?.get("text")?.toString() ?: it.toString() })
    }

    fun setShowing(showing: Boolean) {
        visibility = if (showing) View.VISIBLE else View.GONE
    }
}

/** Explains the heart above an instant chat: how close the two are to becoming friends. */
class ShowChatHeartIntroFragment : com.google.android.material.bottomsheet.BottomSheetDialogFragment() {
    override fun onCreateView(inflater: android.view.LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        PBDTextView(requireContext()).apply {
            // Progress is a fraction scaled to a percent and truncated: 0.427 gives 42, and
            // missing arguments give 0.
            val percent = ((arguments?.getFloat("progress") ?: 0f) * 100).toInt()
            text = getString(WordingR.string.chat_heart_intro, percent)
            setPadding(24.dp, 24.dp, 24.dp, 24.dp)
        }

    companion object {
        /**
         * Progress travels in the arguments bundle, so it survives the sheet being recreated.
         */
        fun newInstance(progress: Float) = ShowChatHeartIntroFragment().apply {
            arguments = Bundle().apply { putFloat("progress", progress) }
        }
    }
}

fun pdb.app.chat.widgets.HeartProgressView.setProgress(value: Float) {
    progress = value
}

val pdb.app.base.wigets.StateLayout.currentState: unnamed.AdLoadState get() = state

/** Where the premium sheet was opened from. */
fun pdb.app.common.track.Track.trackPaywallSource(source: String) = unnamed.AppLog.logMessage("paywall source: $source")

fun pdb.app.common.track.Track.trackPaywallShow() = unnamed.AppLog.logMessage("paywall shown")

/** An instant chat's session as the chat screen counts it down: [endTime] (Long.MIN_VALUE: none). */
class InstantSession(private val endsAt: Long = Long.MIN_VALUE) {
    fun endTime(): Long = endsAt
}

/**
 * Shared by every InstantChatManager extension below: the session starts with no end time and the
 * progress starts at 0.
 */
private val instantSession = androidx.lifecycle.MutableLiveData(InstantSession())
private val instantHeartProgress = androidx.lifecycle.MutableLiveData(0)
private val newMatches = mutableSetOf<String>()

/** The open instant chat's session (no end time until the instant chat service gives one). */
val pdb.app.chat.instant.InstantChatManager.session: androidx.lifecycle.LiveData<InstantSession> get() = instantSession

/** How far the open instant chat is towards a friendship, 0 to 100. */
val pdb.app.chat.instant.InstantChatManager.heartProgress: androidx.lifecycle.LiveData<Int> get() = instantHeartProgress

/** Whether the instant chat [cid] was just matched (no message written yet). */
fun pdb.app.chat.instant.InstantChatManager.isNewMatch(cid: String): Boolean = cid in newMatches

/** Calls [block] with each value while [owner] is at least started. */
fun <T> kotlinx.coroutines.flow.StateFlow<T>.observe(owner: androidx.lifecycle.LifecycleOwner, block: (T) -> Unit) {
    // Collection runs in the owner's lifecycle scope, so it stops for good when the owner is
    // destroyed.
    owner.lifecycleScope.launch {
        // repeatOnLifecycle cancels collect below STARTED and restarts it on return, and a
        // StateFlow replays its current value to each new collector, so block sees the latest
        // value after every restart.
        owner.repeatOnLifecycle(androidx.lifecycle.Lifecycle.State.STARTED) { collect { block(it) } }
    }
}
