package pdb.app.chat.message

import android.content.Context
import android.text.format.DateUtils
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.databinding.ItemChatMessageLinkBinding
import pdb.app.chat.databinding.ItemChatMusicMessageBinding
import pdb.app.chat.databinding.ItemGroupChatInviteBinding
import pdb.app.chat.databinding.ItemLoadingOlderMoreBinding
import pdb.app.chat.message.holder.LinkMessageViewHolder
import pdb.app.chat.message.holder.LoadingOlderMessageHolder
import pdb.app.chat.message.holder.MusicMessageViewHolder
import pdb.app.chat.message.holder.GroupInviteViewHolder
import pdb.app.chat.message.holder.ImageMessageViewHolder
import pdb.app.chat.message.holder.LoadHeaderView
import pdb.app.chat.message.holder.LoadHeaderViewHolder
import pdb.app.chat.message.holder.RequestBannerViewHolder
import pdb.app.chat.message.holder.RequestFooter
import pdb.app.chat.message.holder.SimpleContentView
import pdb.app.chat.message.holder.SimpleContentViewHolder
import pdb.app.chat.message.holder.TextMessageViewHolder
import pdb.app.chat.message.holder.UserInfoViewHolder
import pdb.app.chat.widgets.MessageItemContainer
import unnamed.AdLoadState
import unnamed.AppContext
import unnamed.MessageUtils
import unnamed.ChatListItem as MessageListItem

/**
 * The chat screen's message list: messages (text, image, link, music, group invite), the load-older row, the other user's card,
 * request banners and footers, and centred lines (dates, system messages, how the two met).
 */
class ChatMassageAdapter(context: Context) : BaseAdapter<MessageListItem>() {
    val imageLoader: RequestManager = Glide.with(context)

    /** Told when a message is tapped twice (a reaction). */
    var onMessageDoubleClick: ((MessageListItem) -> Unit)? = null
        private set

    fun setOnMessageDoubleClick(listener: (MessageListItem) -> Unit) {
        onMessageDoubleClick = listener
    }

    /** Shows [items]; dates and notes become centred lines. */
    fun submitList(items: List<MessageListItem>) {
        setItems(items.map { asSimpleContent(it) ?: it })
    }

    override fun getItemViewType(position: Int): Int = when (val item = getItem(position)) {
        is MessageListItem.MessageItem -> when {
            item.messageType == 3 -> TYPE_IMAGE
            item.messageType == 4 -> TYPE_MUSIC
            item.message.attachments.any { MessageUtils.isLinkAttachment(it) } -> TYPE_LINK
            item.messageType == GROUP_INVITE -> TYPE_INVITE
            else -> TYPE_TEXT
        }
        is MessageListItem.UserInfo -> TYPE_USER
        is MessageListItem.Banner -> TYPE_REQUEST
        is MessageListItem.Footer -> TYPE_FOOTER
        // While older messages load a spinner, else the row that loads them.
        is MessageListItem.LoadHeaderItem -> if (item.state == AdLoadState.LOADING) TYPE_LOAD_HEADER else TYPE_LOAD_OLDER
        else -> TYPE_SIMPLE
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<MessageListItem> {
        val context = parent.context
        return when (viewType) {
            TYPE_IMAGE -> ImageMessageViewHolder(MessageItemContainer(context), this)
            TYPE_INVITE -> GroupInviteViewHolder(ItemGroupChatInviteBinding.inflate(LayoutInflater.from(context), parent, false), this)
            TYPE_USER -> UserInfoViewHolder(LinearLayout(context), this)
            TYPE_REQUEST -> RequestBannerViewHolder(LinearLayout(context), this)
            TYPE_FOOTER -> RequestFooter(PBDTextView(context), this)
            TYPE_LOAD_HEADER -> LoadHeaderViewHolder(LoadHeaderView(context), this)
            TYPE_SIMPLE -> SimpleContentViewHolder(SimpleContentView(context), this)
            TYPE_LINK -> LinkMessageViewHolder(ItemChatMessageLinkBinding.inflate(LayoutInflater.from(context), parent, false), this)
            TYPE_MUSIC -> MusicMessageViewHolder(ItemChatMusicMessageBinding.inflate(LayoutInflater.from(context), parent, false), this)
            TYPE_LOAD_OLDER -> LoadingOlderMessageHolder(ItemLoadingOlderMoreBinding.inflate(LayoutInflater.from(context), parent, false), this)
            else -> TextMessageViewHolder(MessageItemContainer(context), this)
        }
    }

    private fun asSimpleContent(item: MessageListItem): MessageListItem.SimpleContentItem? {
        val context = AppContext.get()
        return when (item) {
            is MessageListItem.DateSeparator -> MessageListItem.SimpleContentItem(
                DateUtils.formatDateTime(context, item.date.time, DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_SHOW_TIME)
            )
            is MessageListItem.SystemMessage -> MessageListItem.SimpleContentItem(item.text, item.style)
            is MessageListItem.Connected -> MessageListItem.SimpleContentItem(
                item.string ?: context.getString(pdb.app.wording.R.string.chat_connected), "green"
            )
            is MessageListItem.Expired -> MessageListItem.SimpleContentItem(item.text)
            is MessageListItem.LocalMessage -> MessageListItem.SimpleContentItem(context.getString(pdb.app.wording.R.string.chat_message_sending))
            else -> null
        }
    }

    companion object {
        const val GROUP_INVITE = 2147483637
        private const val TYPE_TEXT = 0
        private const val TYPE_IMAGE = 1
        private const val TYPE_INVITE = 2
        private const val TYPE_USER = 3
        private const val TYPE_REQUEST = 4
        private const val TYPE_FOOTER = 5
        private const val TYPE_SIMPLE = 6
        private const val TYPE_LOAD_HEADER = 7
        private const val TYPE_LINK = 8
        private const val TYPE_MUSIC = 9
        private const val TYPE_LOAD_OLDER = 10
    }
}
