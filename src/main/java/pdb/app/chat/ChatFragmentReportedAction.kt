/*
 * Shows the message_reported toast, then finishes the hosting activity for every room type except
 * GROUP, where the chat stays open.
 */
package pdb.app.chat

import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show as showMessage
import pdb.app.wording.R
import unnamed.ChatRoomType

internal class ChatFragmentReportedAction(private val fragment: ChatFragment) :
    () -> Unit {
    override fun invoke() {
        AppToast.showMessage(R.string.message_reported)
        if (fragment.getViewModel().roomType.value != ChatRoomType.GROUP) {
            fragment.activity?.finish()
        }
    }
}
