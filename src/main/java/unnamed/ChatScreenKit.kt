package unnamed

import android.app.AlertDialog
import android.content.Context
import android.net.Uri
import android.os.Bundle
import android.text.Editable
import android.text.SpanWatcher
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.view.MotionEvent
import android.view.View
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.graphics.Insets
import androidx.fragment.app.Fragment
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.flowWithLifecycle
import io.getstream.chat.android.client.models.Attachment
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.channel.state.ChannelState
import pdb.app.base.span.MentionSpan
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import pdb.app.im.birth.BirthConfirmActivity
import pdb.app.repo.common.PreviewImage

/*
 * The chat screen's small helpers, each under the name its callers use.
 */

/** The kind of chat the screen shows (the view model's [ChatType]). */
typealias ChatMode = ChatType

/** The kind of chat, as the report action reads it. */
typealias ChatRoomType = ChatType

/** The keyboard's and the navigation bar's bottom insets. */
typealias KeyboardInsets = pdb.app.base.inset.BottomInsets

/** A list row that can fail to send and be sent again. */
interface RetryableItem {
    val isFailed: Boolean
}

/** A warning the chat shows above its messages. */
sealed interface ChatWarning

/** A warning about the other user ([userId], [userName]): the tap reports them. */
open class UserWarning(val userId: String, val userName: String = "") : ChatWarning

/** The other user has not confirmed their birth year. */
class AgeWarning(userId: String, userName: String = "") : UserWarning(userId, userName)

/** The other user's confirmed birth year differs by [birthYearDiff] from the one they gave. */
class SuspiciousUserWarning(userId: String, userName: String = "", val birthYearDiff: Int = 0) : UserWarning(userId, userName)

/** The signed-in user has not confirmed their birth year. */
object BirthYearWarning : ChatWarning

/** The signed-in user's profile is incomplete: a banner leads to its settings. */
object WarningBanner : ChatWarning

typealias BirthYearInfo = BirthYearWarning
typealias BirthYearTargetInfo = AgeWarning
typealias BirthYearDiffInfo = SuspiciousUserWarning

/** The community rules apply to this chat. */
object RulesWarning : ChatWarning

/** Keeps the id of the chat on screen, so that its pushes do not show as toasts. */
object ChatNotificationManager {
    fun setActiveChannelId(cid: String?) {
        ChatManager.activeChannelCid = cid
    }
}

/** The reactions a double tap or the picker sends; the first is the default. */
object Reactions {
    fun defaultTypes(): List<Any> = Reaction.defaults().map { it.type }
}

/** A reaction the picker offers: its [type] and the [emoji] that shows it. */
data class Reaction(val type: String, val emoji: String) {
    companion object {
        fun defaults(): List<Reaction> = listOf(
            Reaction("love", "\u2764\uFE0F"),
            Reaction("haha", "\uD83D\uDE02"),
            Reaction("wow", "\uD83D\uDE2E"),
            Reaction("sad", "\uD83D\uDE22"),
            Reaction("like", "\uD83D\uDC4D"),
        )
    }
}

/** The emoji of a reaction [type] (the type itself when it is not a known one). */
fun reactionEmoji(type: String): String = Reaction.defaults().firstOrNull { it.type == type }?.emoji ?: type

fun Message.isDeleted(): Boolean = isDeletedMessage()

fun Message.copyText(context: Context) = copyText(context, text)

/** The message's image as the preview screen takes it; null for a message without one. */
fun Message.toPreviewImage(): PreviewImage? =
    attachments.firstOrNull { it.isImageAttachment() }?.let { a ->
        val url = a.imageUrl ?: a.url ?: a.thumbUrl ?: return null
        PreviewImage(originUrl = url, thumbUrl = a.thumbUrl ?: url, width = a.originalWidth ?: 0, height = a.originalHeight ?: 0)
    }

/** How the image preview opens. */
enum class PreviewMode { Default }

/** Extras the chat passes to the image preview (none). */
fun previewOptions(): Bundle? = null

/** The signed-in user [uid] reads this channel translated; [default] when they never chose. */
fun Channel.isTranslateEnabled(uid: String, default: () -> Boolean): Boolean =
    extraData["auto_translation_$uid"] as? Boolean ?: default()

fun openUpdatePage(context: Context) = openStoreListing(context)

/** Asks for the user's birth year (the chat's birth-year warning). */
fun Fragment.showBirthYearPrompt(year: Int?) {
    BirthConfirmActivity.start(requireContext())
}

fun Insets.bottomInset(): Int = bottom

/** Collects this flow while [lifecycle] is at least started. */
suspend fun <T> Flow<T>.collectWithLifecycle(lifecycle: Lifecycle, action: suspend (T) -> Unit) =
    flowWithLifecycle(lifecycle).collect { action(it) }

/** Dims the view while pressed; returns it. */
fun <T : View> T.applyTouchFeedback(): T {
    setOnTouchListener { v, e ->
        when (e.actionMasked) {
            MotionEvent.ACTION_DOWN -> v.alpha = 0.6f
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> v.alpha = 1f
        }
        false
    }
    return this
}

/** The window's top inset (the status bar). */
object ScreenInsets {
    fun topInset(): Int = SystemBars.statusBarHeight()
}

/** The input's popup above the keyboard (mentions, GIF search); the chat screen opens none today. */
class InputPanelPopup {
    enum class Mode { MENTION, GIF;
        fun keepsOpen(): Boolean = this == GIF
    }

    private var mode: Mode? = null
    private var enabled = true

    fun isShowing(): Boolean = mode != null
    fun mode(): Mode? = mode
    fun dismiss() {
        mode = null
    }
    fun setEnabled(enabled: Boolean) {
        this.enabled = enabled
        if (!enabled) dismiss()
    }

    /** Idle while no popup shows. */
    class State(val isIdle: Boolean)
    val state: State get() = State(!isShowing())
    fun start() = setEnabled(true)
    fun stop() = setEnabled(false)
}

/** Watches mention spans: [onChanged] when one changes, [onRemoved] when one goes. */
class MentionSpanWatcher(private val onChanged: () -> Unit, private val onRemoved: () -> Unit) : SpanWatcher {
    override fun onSpanAdded(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is MentionSpan) onChanged()
    }

    override fun onSpanRemoved(text: Spannable, what: Any, start: Int, end: Int) {
        if (what is MentionSpan) onRemoved()
    }

    override fun onSpanChanged(text: Spannable, what: Any, ostart: Int, oend: Int, nstart: Int, nend: Int) {
        if (what is MentionSpan) onChanged()
    }
}

/** Editables of the chat input carry [watcher]. */
class MentionEditableFactory(private val watcher: MentionSpanWatcher) : Editable.Factory() {
    override fun newEditable(source: CharSequence?): Editable =
        SpannableStringBuilder(source ?: "").also { it.setSpan(watcher, 0, it.length, Spannable.SPAN_INCLUSIVE_INCLUSIVE) }
}

/**
 * Picks an image from the gallery for [fragment] and hands its uri to [onPicked]; made while the
 * fragment is created.
 */
class ImagePicker(private val fragment: Fragment, private val onPicked: (Uri) -> Unit) {
    private val launcher = fragment.registerForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        uri?.let(onPicked)
    }

    /** Opens the gallery; [fallback] when no gallery answers. */
    fun pick(fallback: () -> Unit) {
        runCatching { launcher.launch("image/*") }.onFailure { fallback() }
    }
}

/** A title, a message and a row of buttons; [onClick] gets the clicked button (its id is the button's). */
class AppAlertDialog(
    private val context: Context,
    private val title: CharSequence?,
    private val content: CharSequence?,
    private val onClick: (View) -> Unit,
) {
    /** A button; [color] draws it, [bold] marks the main one. */
    data class Button(val id: Int, val text: String, val color: Int = 0, val bold: Boolean = false)

    private var buttons: Array<Button> = emptyArray()
    private var cancelable = true
    var dialog: AlertDialog? = null
        private set

    fun setButtons(buttons: Array<Button>, cancelable: Boolean = true): AppAlertDialog {
        this.buttons = buttons
        this.cancelable = cancelable
        return this
    }

    fun show(): AppAlertDialog {
        val builder = AlertDialog.Builder(context).setTitle(title).setMessage(content).setCancelable(cancelable)
        buttons.forEachIndexed { i, b ->
            val click = android.content.DialogInterface.OnClickListener { d, _ ->
                onClick(View(context).apply { id = b.id })
                d.dismiss()
            }
            if (i == 0) builder.setPositiveButton(b.text, click) else builder.setNegativeButton(b.text, click)
        }
        dialog = builder.show()
        return this
    }

    companion object
}

/** The plain cancel button of an [AppAlertDialog]. */
fun AppAlertDialog.Companion.cancelButton(): AppAlertDialog.Button =
    AppAlertDialog.Button(pdb.app.base.R.id.common_cancel, AppContext.get().getString(pdb.app.wording.R.string.common_cancel))

/** What a chat message holds, as its rows and the reply preview read it. */
object MessageUtils {
    fun isCameraPhoto(message: Message): Boolean = message.attachments.any { it.isImageAttachment() }

    fun isLinkAttachment(attachment: Attachment): Boolean = attachment.ogUrl != null || attachment.titleLink != null

    private fun invite(message: Message): Map<*, *>? = message.extraData["groupChatInvitation"] as? Map<*, *>

    fun getRouteUrl(message: Message): String? = invite(message)?.get("link") as? String

    fun getImageUrl(message: Message): String? = invite(message)?.get("image") as? String

    fun getTitle(message: Message): String? = invite(message)?.get("title") as? String

    fun getContent(message: Message): String? = invite(message)?.get("content") as? String ?: message.text

    fun getFooter(message: Message): String? = invite(message)?.get("footer") as? String
}

/** The group of the channel; null for a one-to-one chat. */
fun ChannelStateHolder.groupId(): String? = channelState.value.channelGroupId()

/** An input that other parts (the GIF search) follow: whether it takes text now, and its queries. */
interface InputStateListener {
    fun isInputLocked(): Boolean
    fun setInGifSearching(searching: Boolean)
    var onGiphyQuery: ((String) -> Unit)?
    var onGiphyQuerySubmit: ((String) -> Unit)?
    var onModeChanged: (() -> Unit)?
}

/** Focuses the input and opens the keyboard for it. */
fun android.widget.EditText.focusWithKeyboard() {
    requestFocus()
    val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
    imm?.showSoftInput(this, android.view.inputmethod.InputMethodManager.SHOW_IMPLICIT)
}

/** Enables the view and shows it dimmed while disabled. */
fun View.setEnabledState(enabled: Boolean) {
    isEnabled = enabled
    alpha = if (enabled) 1f else 0.4f
}

fun android.widget.TextView.setMaxInputLines(lines: Int) {
    maxLines = lines
}

/** Text changes of the input, delivered once they stop for [delayMillis] (to [onChanged]). */
fun android.widget.EditText.debounceTextChanges(
    scope: kotlinx.coroutines.CoroutineScope,
    delayMillis: Long,
    onChanged: (CharSequence) -> Unit = {},
) {
    var job: kotlinx.coroutines.Job? = null
    addTextChangedListener(object : android.text.TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        override fun afterTextChanged(s: Editable?) {
            job?.cancel()
            val text = s?.toString().orEmpty()
            job = scope.launch {
                kotlinx.coroutines.delay(delayMillis)
                onChanged(text)
            }
        }
    })
}

/** The group of a chat's channel (what the group's management screen opens); null for a one-to-one chat. */
fun channelId(state: ChannelState): String? = state.channelGroupId()

/** Clips the view to a circle. */
fun View.setCircleShape() {
    outlineProvider = object : android.view.ViewOutlineProvider() {
        override fun getOutline(view: View, outline: android.graphics.Outline) {
            outline.setOval(0, 0, view.width, view.height)
        }
    }
    clipToOutline = true
}
