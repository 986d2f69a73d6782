/*
 * A row with an underlined load-action text, whose click is registered through bindClickListener.
 * Binding sets no content and only hands the item to ItemTypeGuard.check, so the row keeps the
 * text from its layout.
 */
package pdb.app.chat.message.holder

import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.databinding.ItemLoadingOlderMoreBinding
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.ItemTypeGuard
import unnamed.ChatListItem as MessageListItem
import unnamed.ViewUtils

@StabilityInferred(parameters = 0)
class LoadingOlderMessageHolder(
    private val binding: ItemLoadingOlderMoreBinding,
   private val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(binding.root, adapter) {
   init {
      bindClickListener(binding.tvLoadAction)
      ViewUtils.underline(binding.tvLoadAction)
   }

   override fun onBindPayloads(data: MessageListItem, position: Int, payloads: MutableList<Any>?) {
      ItemTypeGuard.check(data)
      ItemTypeGuard.check(data)
   }
}
