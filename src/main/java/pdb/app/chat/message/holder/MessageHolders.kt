package pdb.app.chat.message.holder

import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.R
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.ChatReplyContentView
import pdb.app.chat.widgets.MessageItemContainer
import pdb.app.wording.R as WordingR
import unnamed.dp
import unnamed.getColorCompat
import unnamed.isDeleted
import unnamed.ChatListItem as MessageListItem

private fun bubble(view: View, mine: Boolean) {
    view.background = GradientDrawable().apply {
        cornerRadius = 18.dp.toFloat()
        setColor(getColorCompat(view.context, if (mine) BaseR.color.bg_02 else BaseR.color.bubble))
    }
}

/** A text message, with the message it replies to above it. */
class TextMessageViewHolder(container: MessageItemContainer, adapter: ChatMassageAdapter) : BaseMessageViewHolder(container, adapter) {
    private val content = LinearLayout(container.context).apply { orientation = LinearLayout.VERTICAL }
    private val replyView = ChatReplyContentView(container.context)
    private val textView = PBDTextView(container.context).apply {
        id = R.id.chatMsgTextView
        textSize = 16f
        setPadding(14.dp, 9.dp, 14.dp, 9.dp)
    }

    init {
        content.addView(replyView)
        content.addView(textView)
        container.setContent(content)
    }

    override fun onBindPayloads(data: MessageListItem, position: Int, payloads: List<Any?>?) {
        super.onBindPayloads(data, position, payloads)
        val item = data as MessageListItem.MessageItem
        val mine = currentUser.isMine()
        bubble(content, mine)
        textView.setTextColor(getColorCompat(itemContext, if (mine) BaseR.color.gray_01 else BaseR.color.white))
        textView.text = if (item.message.isDeleted()) itemContext.getString(WordingR.string.chat_message_deleted) else item.message.text
        val reply = item.message.replyTo
        if (reply != null && !item.message.isDeleted()) {
            replyView.applyColors(getColorCompat(itemContext, BaseR.color.bg_03), getColorCompat(itemContext, BaseR.color.gray_01))
            replyView.bindMessage(reply, null, false)
        } else {
            replyView.visibility = View.GONE
        }
    }
}

/** An image message (one being uploaded shows its file). */
class ImageMessageViewHolder(container: MessageItemContainer, private val adapter: ChatMassageAdapter) : BaseMessageViewHolder(container, adapter) {
    private val imageView = ImageView(container.context).apply {
        id = R.id.chatMsgImageView
        scaleType = ImageView.ScaleType.CENTER_CROP
        layoutParams = ViewGroup.LayoutParams(200.dp, 200.dp)
    }

    init {
        container.setContent(imageView)
    }

    override fun onBindPayloads(data: MessageListItem, position: Int, payloads: List<Any?>?) {
        super.onBindPayloads(data, position, payloads)
        val attachment = (data as MessageListItem.MessageItem).message.attachments.firstOrNull { it.type == "image" }
        val source: Any? = attachment?.run { imageUrl ?: url ?: thumbUrl ?: upload }
        adapter.imageLoader.load(source).placeholder(BaseR.color.bg_03).into(imageView)
    }
}

/** The other user's card at the top of a one-to-one chat: tap to open their page, follow from it. */
class UserInfoViewHolder(private val root: LinearLayout, private val adapter: ChatMassageAdapter) : BaseViewHolder<MessageListItem>(root, adapter) {
    private val avatar = ImageView(root.context)
    private val name = PBDTextView(root.context).apply { textSize = 18f; gravity = Gravity.CENTER }
    private val bio = PBDTextView(root.context).apply { textSize = 13f; gravity = Gravity.CENTER }
    private val follow = PBDTextView(root.context).apply {
        id = R.id.userStateView
        setPadding(16.dp, 6.dp, 16.dp, 6.dp)
        setTextColor(getColorCompat(root.context, BaseR.color.pbdgreen_04))
    }

    private val card = LinearLayout(root.context).apply {
        id = R.id.layoutItemUser
        orientation = LinearLayout.VERTICAL
        gravity = Gravity.CENTER_HORIZONTAL
    }

    init {
        root.orientation = LinearLayout.VERTICAL
        root.gravity = Gravity.CENTER_HORIZONTAL
        root.layoutParams = RecyclerView.LayoutParams(-1, -2)
        root.setPadding(24.dp, 24.dp, 24.dp, 24.dp)
        card.addView(avatar, LinearLayout.LayoutParams(72.dp, 72.dp))
        card.addView(name)
        card.addView(bio)
        root.addView(card)
        root.addView(follow)
        bindClickListener(follow)
        bindClickListener(card)
    }

    override fun onBind(data: MessageListItem, position: Int) {
        val user = (data as MessageListItem.UserInfo).user
        adapter.imageLoader.load(user.coverUrl()).placeholder(BaseR.color.bg_03).circleCrop().into(avatar)
        name.text = user.name()
        bio.text = user.bio()
        val following = user.followStatus() == "following" || user.followStatus() == "friends"
        follow.setText(if (following) WordingR.string.common_following else WordingR.string.common_follow)
        follow.visibility = if (data.isInstant) View.GONE else View.VISIBLE
    }
}

/** A chat request's banner: accept or decline a received one, upgrade or cancel a sent one. */
class RequestBannerViewHolder(private val root: LinearLayout, adapter: ChatMassageAdapter) : BaseViewHolder<MessageListItem>(root, adapter) {
    private val title = PBDTextView(root.context).apply { textSize = 16f; gravity = Gravity.CENTER }
    private val desc = PBDTextView(root.context).apply { textSize = 13f; gravity = Gravity.CENTER }
    private val tips = PBDTextView(root.context).apply { textSize = 12f; gravity = Gravity.CENTER }
    private val action = PBDTextView(root.context).apply {
        id = R.id.tvAction
        gravity = Gravity.CENTER
        setPadding(16.dp, 10.dp, 16.dp, 10.dp)
        setTextColor(getColorCompat(root.context, BaseR.color.white))
        setBackgroundColor(getColorCompat(root.context, BaseR.color.pbdgreen_04))
    }
    private val negative = PBDTextView(root.context).apply {
        id = R.id.tvNegetiveAction
        gravity = Gravity.CENTER
        setPadding(16.dp, 10.dp, 16.dp, 10.dp)
    }

    init {
        root.orientation = LinearLayout.VERTICAL
        root.layoutParams = RecyclerView.LayoutParams(-1, -2)
        root.setPadding(24.dp, 16.dp, 24.dp, 16.dp)
        listOf(title, desc, action, negative, tips).forEach { root.addView(it, LinearLayout.LayoutParams(-1, -2)) }
        bindClickListener(action)
        bindClickListener(negative)
    }

    override fun onBind(data: MessageListItem, position: Int) {
        val banner = data as MessageListItem.Banner
        title.text = banner.iconName + " " + banner.title
        desc.text = banner.description
        tips.text = banner.didTapMainAction
        action.text = banner.mainActionText
        negative.setText(
            if (banner.bannerType == MessageListItem.Banner.BannerType.ReceivedReq) WordingR.string.chat_request_decline
            else WordingR.string.chat_request_cancel
        )
    }
}
