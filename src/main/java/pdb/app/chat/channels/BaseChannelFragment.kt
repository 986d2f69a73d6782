/*
 * Gives channel list fragments a popup menu for one chat entry, built from the entry's mute state,
 * with each choice forwarded to the fragment's view model. The type parameter ties subclasses to a
 * BaseChannelViewModel, which supplies showDeleteDialog and setChannelMuted. Entries that are not
 * ListChannel get no menu.
 */
package pdb.app.chat.channels

import android.view.Gravity
import android.view.View
import pdb.app.base.R as BaseR
import pdb.app.base.ui.popup.ListPopup
import pdb.app.base.ui.popup.ListPopup.ListPopupItem
import pdb.app.chat.R
import pdb.app.chat.channels.ChatListItem.ListChannel
import pdb.app.common.BaseUserNoStateFragment
import pdb.app.wording.R as WordingR
import unnamed.ViewUtils
import unnamed.dpF as dpf
import unnamed.getScreenWidth
import unnamed.dp as px

abstract class BaseChannelFragment<T : BaseChannelViewModel>(
    layoutResId: Int,
    vm: Class<T>,
    activityModel: Boolean,
) : BaseUserNoStateFragment<T>(layoutResId, vm, activityModel) {

    private val viewModelClass = vm
    private val activityModel = activityModel

    fun showChannelMenu(view: View, chatChannelItem: ChatListItem) {
        if (chatChannelItem !is ListChannel) return
        val context = view.context
        ListPopup(context).apply {
            val items = mutableListOf<ListPopupItem>()
            // Exactly one of unmute or mute is offered, depending on the current state, so the
            // menu always lists two items: that toggle and Leave.
            if (chatChannelItem.isMute()) {
                items.add(ListPopupItem(
                    BaseR.id.common_unmute,
                    context.getString(WordingR.string.chat_channel_unmute),
                    R.drawable.ic_unmute,
                    ViewUtils.getColor(context, BaseR.color.gray_02),
                ))
            } else {
                items.add(ListPopupItem(
                    BaseR.id.common_mute,
                    context.getString(WordingR.string.chat_channel_mute),
                    R.drawable.ic_muet_24,
                    ViewUtils.getColor(context, BaseR.color.gray_02),
                ))
            }
            // Leave uses the common_delete id, which the click handler routes to showDeleteDialog
            // rather than acting at once; it is drawn in the error color with 10dp start padding
            // on its icon.
            items.add(ListPopupItem(
                BaseR.id.common_delete,
                context.getString(WordingR.string.common_Leave),
                BaseR.drawable.ic_delete_bin,
                ViewUtils.getColor(context, BaseR.color.sematic_error),
                iconPaddingStart = 10.dpf(context)
            ))
            // Clicks are routed by the clicked view's id, so these ids must match those given to
            // the items above; the popup is placed at the anchor view, offset by 16% of the screen
            // width horizontally and by -12dp vertically.
            setItems(
                items.toList(),
                gravity = Gravity.START,
                onItemClick = { clickedView ->
                    when (clickedView.id) {
                        BaseR.id.common_delete -> {
                            viewModel.showDeleteDialog(context, chatChannelItem)
                        }

                        BaseR.id.common_mute -> {
                            viewModel.setChannelMuted(chatChannelItem, true)
                        }

                        BaseR.id.common_unmute -> {
                            viewModel.setChannelMuted(chatChannelItem, false)
                        }
                    }
                }
            ).showAt(view, (getScreenWidth() * 0.16f).toInt(), (-12).px)
        }
    }
}
