/*
 * Shows a group-invite chat message as a rounded card inside a MessageItemContainer. Init wires
 * click and long-click on the card root. Each bind sizes the image, colours the text by sender and
 * fills the image and texts through MessageUtils. A click resolves the bound message to a route
 * URL and hands it to Router.tryRoute.
 */
package pdb.app.chat.message.holder

import android.view.View
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.R
import pdb.app.base.router.Router
import pdb.app.chat.R as ChatR
import pdb.app.chat.databinding.ItemGroupChatInviteBinding
import pdb.app.chat.message.ChatMassageAdapter
import pdb.app.chat.widgets.MessageItemContainer
import unnamed.ChatListItem as MessageListItem
import unnamed.MessageUtils
import unnamed.ViewUtils

@StabilityInferred(parameters = 0)
class GroupInviteViewHolder(
    private val binding: ItemGroupChatInviteBinding,
    private val adapter: ChatMassageAdapter
) : BaseMessageViewHolder(createContainer(binding), adapter) {
    companion object {
        /**
         * Lives in the companion because the container must exist before the superclass
         * constructor runs; it rounds the card root with radius 18 and sets that root as the
         * container's content.
         */
        private fun createContainer(binding: ItemGroupChatInviteBinding): MessageItemContainer {
            val container = MessageItemContainer(binding.root.context)
            ViewUtils.roundCorners(binding.root, 18)
            container.setContent(binding.root)
            return container
        }
    }

    init {
        bindClickListener(binding.root)
        bindLongClickListener(binding.root)
    }

    override fun onItemClick(view: View, position: Int) {
        super.onItemClick(view, position)
        // Avatar clicks stop after the base handling, so they never trigger the invite route.
        if (view.id == ChatR.id.chatMsgAvatarView) {
            return
        }

        // getItemOrNull plus the is-check means a stale position or a non-message item does
        // nothing; a null message or a null route URL also ends the click quietly.
        val item = adapter.getItemOrNull(position)
        if (item !is MessageListItem.MessageItem) {
            return
        }

        val msg = item.message ?: return

        val routeUrl = MessageUtils.getRouteUrl(msg) ?: return

        Router.tryRoute(routeUrl)
    }

    override fun onBindPayloads(data: MessageListItem, position: Int, payloads: List<Any?>?) {
        super.onBindPayloads(data, position, payloads)
        run {
            val layoutParams = binding.ivImage.layoutParams
            val screenW =  itemContext.resources.displayMetrics.widthPixels

            // Width is 259/375 of the screen width and height is 100/259 of that width; on a 1080
            // px wide screen that gives 745 by 287 px after truncation.
            val inviteWidth = (screenW  * 259 / 375F).toInt()
            val inviteHeight = (inviteWidth * 100 / 259F).toInt()
            layoutParams.width = inviteWidth
            layoutParams.height = inviteHeight

            binding.ivImage.layoutParams = layoutParams
        }

        // Own messages get gray_02 text and others get white, applied alike to title, content and
        // footer.
        val textColor =
            if (currentUser.isMine()) ViewUtils.getColor(itemContext, R.color.gray_02)
            else ViewUtils.getColor(itemContext, R.color.white)
        binding.tvTitle.setTextColor(textColor)
        binding.tvContent.setTextColor(textColor)
        binding.tvFooter.setTextColor(textColor)

        val item = data as MessageListItem.MessageItem
        val message = item.message

        adapter.imageLoader.load(MessageUtils.getImageUrl(message)).into(binding.ivImage)

        ViewUtils.setText(binding.tvTitle, MessageUtils.getTitle(message))
        ViewUtils.setText(binding.tvContent, MessageUtils.getContent(message))
        ViewUtils.setText(binding.tvFooter, MessageUtils.getFooter(message))
    }
}
