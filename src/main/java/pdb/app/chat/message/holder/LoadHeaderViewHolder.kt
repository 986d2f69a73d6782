/*
 * Holds a LoadHeaderView as a full-width list row and shows or hides it by the load state of the
 * bound LoadHeaderItem.
 */
package pdb.app.chat.message.holder

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.message.ChatMassageAdapter
import unnamed.AdLoadState
import unnamed.DimenUtils
import unnamed.ChatListItem as MessageListItem

@StabilityInferred(parameters = 0)
class LoadHeaderViewHolder(
    private val loadHeaderView: LoadHeaderView,
    private val adapter: ChatMassageAdapter
) : BaseViewHolder<MessageListItem>(loadHeaderView, adapter) {
    init {
        // Set up front so the row spans the list width and wraps its height; the next lines add 24
        // dp of padding on every side.
        loadHeaderView.layoutParams = RecyclerView.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        val padding = DimenUtils.dp(24)
        loadHeaderView.setPadding(padding, padding, padding, padding)
    }

    override fun onBindPayloads(data: MessageListItem, position: Int, payloads: MutableList<Any>?) {
        super.onBindPayloads(data, position, payloads)
        // The unchecked cast requires that only LoadHeaderItem reaches this holder. NO_MORE hides
        // the row, while LOADING and every other state show it.
        when (val loadState = (data as MessageListItem.LoadHeaderItem).state) {
            AdLoadState.NO_MORE -> {
                loadHeaderView.visibility = View.GONE
            }

            AdLoadState.LOADING-> {
                loadHeaderView.visibility = View.VISIBLE
            }

            else -> {
                loadHeaderView.visibility = View.VISIBLE
            }
        }
    }
}
