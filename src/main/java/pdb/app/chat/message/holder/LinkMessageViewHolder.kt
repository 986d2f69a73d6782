/*
 * Shows a chat message with a link preview inside a rounded MessageItemContainer. The preview
 * comes from the first attachment that MessageUtils.isLinkAttachment accepts. Its text, title and
 * image fill the card on bind. A click on the title, subtitle or image opens its ogUrl, or its
 * titleLink when ogUrl is null, through Router.tryRoute. The plain message text goes to tvContent,
 * which gets only a long-click listener.
 */
package pdb.app.chat.message.holder

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.router.Router
import pdb.app.chat.databinding.ItemChatMessageLinkBinding
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.MessageItemContainer
import unnamed.DimenUtils
import unnamed.ChatListItem as MessageListItem
import unnamed.MessageUtils
import unnamed.ViewUtils

@StabilityInferred(parameters = 0)
class LinkMessageViewHolder(
    private val binding: ItemChatMessageLinkBinding,
    private val adapter: ChatMassageAdapter
) : BaseMessageViewHolder(createContainer(binding), adapter) {
    companion object {
        private fun createContainer(binding: ItemChatMessageLinkBinding): MessageItemContainer {
            val container = MessageItemContainer(binding.root.context)
            ViewUtils.roundCorners(binding.root, 18)
            container.setContent(binding.root)
            return container
        }
    }

    init {
        bindClickListener(binding.tvTitle)
        bindClickListener(binding.tvSubtitle)
        bindClickListener(binding.ivLinkImage)
        bindLongClickListener(binding.ivLinkImage)
        bindLongClickListener(binding.tvSubtitle)
        bindLongClickListener(binding.tvTitle)
        bindLongClickListener(binding.tvContent)
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // The unchecked cast requires that only MessageItem entries reach this holder; a message
        // without a link attachment, or one with neither URL, ignores the click.
        val item = adapter.getItem(position) as MessageListItem.MessageItem
        val linkAttachment = item.message.attachments.firstOrNull { MessageUtils.isLinkAttachment(it) } ?: return
        val ogUrl = linkAttachment.ogUrl ?: linkAttachment.titleLink ?: return
        Router.tryRoute(ogUrl)
    }

    override fun onBindPayloads(
        data: MessageListItem,
        position: Int,
        payloads: List<Any?>?
    ) {
        super.onBindPayloads(data, position, payloads)

        run {
            val layoutParams = binding.root.layoutParams
            val screenW =  itemContext.resources.displayMetrics.widthPixels

            // Card width is 243/375 of the screen width less DimenUtils.dp(12, itemContext); on a
            // 1080 px wide screen the first part is 699 px before that subtraction.
            val inviteWidth = (screenW  * 243 / 375F).toInt()
            layoutParams.width = inviteWidth -  DimenUtils.dp(12, itemContext)

            binding.root.layoutParams = layoutParams
        }
        val item = data as MessageListItem.MessageItem
        val link = item.message.attachments.firstOrNull { MessageUtils.isLinkAttachment(it) }

        if (link != null) {
            ViewUtils.setText(binding.tvTitle, link.text)
            ViewUtils.setText(binding.tvSubtitle, link.title)
            // Read after both setText calls, so the quote bar shows only when title or subtitle
            // ended up visible.
            binding.quote.visibility =
                if (binding.tvTitle.visibility == View.VISIBLE || binding.tvSubtitle.visibility == View.VISIBLE)
                    View.VISIBLE
                else View.GONE

            adapter.imageLoader.load(link.imageUrl).into(binding.ivLinkImage)
        }

        binding.tvContent.text = item.message.text
    }
}
