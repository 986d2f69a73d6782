/*
 * A footer row made from a single PBDTextView. Init styles it as centred text of size 16 and
 * weight 500 in pbdgreen_04, spanning the list width with 24 dp side padding and 16 dp vertical
 * padding. Each bind copies the Footer item's text into it.
 */
package pdb.app.chat.message.holder

import android.view.Gravity
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.R
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.wigets.PBDTextView
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.DimenUtils
import unnamed.ChatListItem as MessageListItem
import unnamed.ViewUtils

@StabilityInferred(parameters = 0)
class RequestFooter(
    private val textView: PBDTextView,
    private val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(textView, adapter) {

    init {
        textView.textSize = 16f
        textView.fontWeight = 500
        textView.setTextColor(ViewUtils.getColor(itemContext, R.color.pbdgreen_04))
        textView.gravity = Gravity.CENTER
        val topPad = DimenUtils.dp(16, itemContext)
        val leftPad = DimenUtils.dp(24, itemContext)
        textView.layoutParams =
            RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        textView.setPadding(leftPad, topPad, leftPad, topPad)
    }


    override fun onBindPayloads(data: MessageListItem, position: Int, payloads: MutableList<Any>?) {
        super.onBindPayloads(data, position, payloads)
        // The unchecked cast requires that only Footer items are bound to this holder.
        val footer = data as MessageListItem.Footer
        textView.text = footer.text
    }
}
