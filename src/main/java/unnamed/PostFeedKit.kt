package unnamed

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.net.Uri
import android.text.style.ReplacementSpan
import android.view.Gravity
import android.view.View
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import pdb.app.base.R as BaseR
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.wigets.PBDTextView
import pdb.app.base.wigets.post.UserAudioView
import pdb.app.common.UserContext
import pdb.app.repo.audios.Audio
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.FeedItem
import pdb.app.repo.user.UserItem
import pdb.app.wording.R as WordingR

/** What the post rows of all feeds share. */
object FeedConfig {
    private val richText = RichTextConfig()

    /** The lines a post's text keeps until "read more" is tapped. */
    fun collapsedLines(): Int = 4

    /** Which posts' texts were expanded, kept across rebinds of the rows. */
    fun richTextConfig(): RichTextConfig = richText
}

/** What a post row ([PostFeedViewHolder]) shows. */
interface FeedUIConfig {
    fun showTopDivider(): Boolean

    /** Whether the bind sets the text expanded or collapsed ([expandContent]); else it keeps its state. */
    fun controlsContentExpansion(): Boolean

    fun expandContent(): Boolean

    /** True: the header shows the author; null or false: the post decides. */
    fun showAuthor(): Boolean?

    fun showFollowState(): Boolean

    fun skipEnemyCheck(): Boolean

    fun showQuoteBoard(): Boolean

    fun showVoiceBadge(): Boolean

    fun richTextConfig(): RichTextConfig?

    fun showAwardSortBar(): Boolean

    fun showReferFeed(): Boolean

    fun showEmptyCommentPrompt(): Boolean

    fun showActions(): Boolean

    fun enableDownVote(): Boolean

    fun showTimestamp(): Boolean
}

/** The display flags of one bind of a post row, from its adapter's settings. */
data class FeedDisplayOptions(
    val withLinkHitBoard: Boolean = false,
    val showReadMoreIfExists: Boolean = false,
    val isDetail: Boolean = false,
    val showVideoViewAtStart: Boolean = false,
    val showVideoView: Boolean = false,
    val showStatIconOnly: Boolean = false,
    val bottomViewTheme: Int = 0,
    val showPostCommentInput: Boolean = false,
    val enabledOnFeedbackListener: Boolean = false,
    val enableRecentComment: Boolean = false,
    val topViewTheme: Int = 0,
    val showMoreBtn: Boolean = true,
    val enableTextSelectable: Boolean = false,
    val isFavArticle: Boolean = false,
) : FeedUIConfig {
    // rows after the first one are set apart by a divider
    override fun showTopDivider(): Boolean = showVideoViewAtStart && !isDetail

    // with "read more" the row keeps the state the user left it in
    override fun controlsContentExpansion(): Boolean = isDetail || !showReadMoreIfExists

    override fun expandContent(): Boolean = true

    override fun showAuthor(): Boolean? = if (withLinkHitBoard) true else null

    // follow and more act on someone else's post only
    override fun showFollowState(): Boolean = showMoreBtn

    override fun skipEnemyCheck(): Boolean = false

    override fun showQuoteBoard(): Boolean = withLinkHitBoard

    override fun showVoiceBadge(): Boolean = true

    override fun richTextConfig(): RichTextConfig = FeedConfig.richTextConfig()

    override fun showAwardSortBar(): Boolean = isDetail

    override fun showReferFeed(): Boolean = true

    override fun showEmptyCommentPrompt(): Boolean = showPostCommentInput

    override fun showActions(): Boolean = !showStatIconOnly

    override fun enableDownVote(): Boolean = true

    override fun showTimestamp(): Boolean = !isFavArticle
}

/** My vote on a post. */
object FeedVotes {
    fun myVote(feed: FeedItem): VoteType = when {
        feed.isVoteUp() -> VoteType.UP
        feed.isVoteDown() -> VoteType.DOWN
        else -> VoteType.NONE
    }
}

/** Shows a post's voice message in its audio row, or hides the row without one. */
object AudioBinder {
    fun bind(audio: Audio?, view: UserAudioView) {
        if (audio == null || audio.url.isEmpty()) {
            view.clearAudio()
            view.visibility = View.GONE
            return
        }
        view.visibility = View.VISIBLE
        view.setAudio(Uri.parse(audio.url))
        view.setDuration(audio.duration)
    }
}

/** An AI friend as the author of a post. */
interface AIFriendUser : UserItem

/** Relations of a user to the signed-in one. */
object UserItemUtils {
    /** The user is an enemy (each blocks the other); remembered, see [UserContext.isInEnemyList]. */
    fun isEnemy(user: UserItem): Boolean =
        (user.blockStatus() == "enemies").also { if (it) UserContext.addEnemy(user.id) }

    fun hasVoice(user: UserItem): Boolean = !user.audioMessages().isNullOrEmpty()
}

/** Pieces of styled text. */
object SpanUtils {
    /** Appends a grey " · " separator. */
    fun appendDot(sb: PBDTextView.SpanBuilder, context: Context) {
        val start = sb.length
        sb.append(" · ")
        sb.setSpan(
            android.text.style.ForegroundColorSpan(ViewUtils.getColor(context, BaseR.color.gray_04)),
            start, sb.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE,
        )
    }
}

/**
 * A round avatar of [width] x [height] px drawn in place of one character of [textView]'s text:
 * [placeholder] until the image at [url] has loaded, then the image.
 */
class AvatarImageSpan(
    private val textView: TextView,
    url: String,
    private val width: Int,
    private val height: Int,
    placeholder: Drawable,
) : ReplacementSpan() {
    private var drawable: Drawable = placeholder.also { it.setBounds(0, 0, width, height) }

    init {
        if (url.isNotEmpty()) {
            Glide.with(textView).load(url).circleCrop().into(object : CustomTarget<Drawable>(width, height) {
                override fun onResourceReady(resource: Drawable, transition: Transition<in Drawable>?) {
                    resource.setBounds(0, 0, width, height)
                    drawable = resource
                    textView.invalidate()
                }

                override fun onLoadCleared(placeholder: Drawable?) = Unit
            })
        }
    }

    override fun getSize(paint: Paint, text: CharSequence?, start: Int, end: Int, fm: Paint.FontMetricsInt?): Int {
        fm?.let {
            val textHeight = it.descent - it.ascent
            val extra = (height - textHeight).coerceAtLeast(0) / 2
            it.ascent -= extra
            it.descent += extra
            it.top = it.ascent
            it.bottom = it.descent
        }
        return width
    }

    override fun draw(canvas: Canvas, text: CharSequence?, start: Int, end: Int, x: Float, top: Int, y: Int, bottom: Int, paint: Paint) {
        canvas.save()
        canvas.translate(x, top + (bottom - top - height) / 2f)
        drawable.draw(canvas)
        canvas.restore()
    }
}

/** Small view actions of the post rows. */
object ViewHelper {
    /** A menu over [view] with "Copy" and "Translate via google"; [onItem] gets the id picked and [position]. */
    fun showCopyMenu(view: View, position: Int, onItem: (Int, Int) -> Unit) {
        val context = view.context
        ListPopup(context).setItems(
            listOf(
                ListPopup.ListPopupItem(BaseR.id.copy_text, context.getString(WordingR.string.common_copy)),
                ListPopup.ListPopupItem(BaseR.id.translate_via_google, context.getString(WordingR.string.translate_via_google)),
            ),
            Gravity.START,
        ) { item -> onItem(item.id, position) }.showAt(view)
    }

    /** Opens Google Translate on [text] in the browser. */
    fun openTranslate(context: Context, text: String?) {
        openUrl(context, "https://translate.google.com/?sl=auto&op=translate&text=" + Uri.encode(text.orEmpty()))
    }
}

object ClipboardUtils {
    fun copyToClipboard(context: Context, text: String?) = context.copyToClipboard(text.orEmpty())
}
