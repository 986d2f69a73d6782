package pdb.app.chat.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.RequestManager
import io.getstream.chat.android.client.utils.SyncStatus
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.R
import pdb.app.wording.R as WordingR
import unnamed.AudioPlayer
import unnamed.ChatListItem
import unnamed.Reaction
import unnamed.dp
import unnamed.getColorCompat
import unnamed.reactionEmoji

/** The "new messages below" button over the message list; a tap scrolls down. */
class UnreadScrollView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : PBDTextView(context, attributeSet) {
    init {
        text = "\u2193"
        textSize = 18f
        gravity = Gravity.CENTER
        setTextColor(getColorCompat(context, BaseR.color.gray_01))
        background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(getColorCompat(context, BaseR.color.bg_03))
        }
    }
}

/**
 * One message row: the sender's avatar (another's message), the message's own [setContent] view,
 * its reactions, its translation and a line saying it was read or failed (a tap sends it again).
 */
class MessageItemContainer(context: Context) : LinearLayout(context) {
    val avatarView = ImageView(context).apply { id = R.id.chatMsgAvatarView }
    val contentFrame = FrameLayout(context)
    val translationView = PBDTextView(context)
    val reactionsView = PBDTextView(context)
    val statusView = PBDTextView(context).apply { id = R.id.chatMsgStatusView }
    private val column = LinearLayout(context)

    init {
        orientation = HORIZONTAL
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        setPadding(12.dp, 4.dp, 12.dp, 4.dp)
        addView(avatarView, LayoutParams(32.dp, 32.dp).apply { marginEnd = 8.dp })
        column.orientation = VERTICAL
        column.addView(contentFrame, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        translationView.textSize = 13f
        translationView.setTextColor(getColorCompat(context, BaseR.color.gray_04))
        column.addView(translationView)
        reactionsView.textSize = 13f
        column.addView(reactionsView)
        statusView.textSize = 11f
        statusView.setTextColor(getColorCompat(context, BaseR.color.gray_04))
        column.addView(statusView)
        addView(column, LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    fun setContent(view: View) {
        contentFrame.removeAllViews()
        contentFrame.addView(view)
    }

    fun bind(item: ChatListItem.MessageItem, imageLoader: RequestManager) {
        val mine = item.isCurrentUser
        gravity = if (mine) Gravity.END else Gravity.START
        column.gravity = if (mine) Gravity.END else Gravity.START
        avatarView.visibility = if (mine) View.GONE else View.VISIBLE
        if (!mine) imageLoader.load(item.message.user.image.takeIf { it.isNotEmpty() }).placeholder(BaseR.color.bg_03).circleCrop().into(avatarView)
        isSelected = item.isSelect
        translationView.text = item.extra
        translationView.visibility = if (item.extra.isNullOrEmpty()) View.GONE else View.VISIBLE
        val reactions = item.message.reactionCounts.filterValues { it > 0 }
        reactionsView.text = reactions.entries.joinToString("  ") { (type, count) -> reactionEmoji(type) + (if (count > 1) " $count" else "") }
        reactionsView.visibility = if (reactions.isEmpty()) View.GONE else View.VISIBLE
        val status = when {
            item.isFailed -> context.getString(WordingR.string.chat_message_failed_retry)
            item.status != SyncStatus.COMPLETED && mine -> context.getString(WordingR.string.chat_message_sending)
            item.isReadDirect != null -> context.getString(WordingR.string.chat_message_read)
            else -> null
        }
        statusView.text = status
        statusView.visibility = if (status == null) View.GONE else View.VISIBLE
    }
}

/** A voice note in a message: a tap plays or pauses it. */
class AudioMessageView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : PBDTextView(context, attributeSet) {
    var source: String? = null

    init {
        id = R.id.audioMessageView
    }

    fun togglePlay() {
        val url = source ?: return
        val player = AudioPlayer.get()
        when {
            player.isPlaying(url) -> player.pause(url)
            player.isPaused(url) -> player.resume(url)
            else -> player.play(Uri.parse(url))
        }
    }
}

/** The row of reactions over a pressed message; [onReactionClick] gets the one tapped. */
class ReactionPickerListView(context: Context) : LinearLayout(context) {
    var onReactionClick: ((Reaction) -> Unit)? = null

    init {
        orientation = HORIZONTAL
        setPadding(8.dp, 6.dp, 8.dp, 6.dp)
        background = GradientDrawable().apply {
            cornerRadius = 24.dp.toFloat()
            setColor(getColorCompat(context, BaseR.color.bg_02))
        }
    }

    fun setReactions(reactions: List<Reaction>) {
        removeAllViews()
        reactions.forEach { reaction ->
            addView(PBDTextView(context).apply {
                text = reaction.emoji
                textSize = 24f
                tag = reaction.type
                setPadding(6.dp, 0, 6.dp, 0)
                setOnClickListener { onReactionClick?.invoke(reaction) }
            })
        }
    }
}

/** The quick emojis above the chat input; a tap puts one in the input. */
class QuickEmojiAdapter : BaseAdapter<String>() {
    fun updateEmojis(emojis: List<String>) = setItems(emojis)

    fun loadDefaultEmojis() = updateEmojis(Reaction.defaults().map { it.emoji })

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<String> =
        EmojiHolder(PBDTextView(parent.context), this)

    private class EmojiHolder(private val textView: PBDTextView, adapter: QuickEmojiAdapter) : BaseViewHolder<String>(textView, adapter) {
        init {
            textView.textSize = 24f
            textView.setPadding(8.dp, 4.dp, 8.dp, 4.dp)
            bindClickListener(textView)
        }

        override fun onBind(data: String, position: Int) {
            textView.text = data
        }
    }
}

/** The name line of a reply preview; [inRevealMode] marks a preview shown while revealing a hidden message. */
class ReplyNameTextView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : PBDTextView(context, attributeSet) {
    var inRevealMode: Boolean = false
}
