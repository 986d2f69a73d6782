/*
 * Binds a SimpleContentItem into a full-width SimpleContentView row with 24 dp top and bottom
 * margins. The text is coloured pbdgreen_04 only when colorTag equals "green" and gray_04 for any
 * other value, including null.
 */
package pdb.app.chat.message.holder

import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.R
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.DimenUtils
import unnamed.ChatListItem as MessageListItem
import unnamed.ViewUtils

@StabilityInferred(parameters = 0)
class SimpleContentViewHolder(
    private val contentView: SimpleContentView,
    private val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(contentView, adapter) {

    init {
        val layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        layoutParams.bottomMargin = DimenUtils.dp(24)
        layoutParams.topMargin = DimenUtils.dp(24)
        contentView.layoutParams = layoutParams
    }

    override fun onBindPayloads(data: MessageListItem, position: Int, payloads: MutableList<Any>?) {
        super.onBindPayloads(data, position, payloads)
        val item = data as MessageListItem.SimpleContentItem
        contentView.textView.setTextColor(
            if (item.colorTag == "green") ViewUtils.getColor(itemContext, R.color.pbdgreen_04)
            else ViewUtils.getColor(itemContext, R.color.gray_04)
        )
        contentView.textView.text = item.text

        // The elvis return ends the bind when applyAction yields no view, so a click listener is
        // registered only on an existing action view.
        bindClickListener(contentView.applyAction(item.action) ?: return)
    }
}
