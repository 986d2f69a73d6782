package pdb.app.community

import pdb.app.base.wigets.BadgeView
import pdb.app.repo.inbox.Summary

class ChatUnreadCollector(
    private val chatBadgeView: BadgeView
) : suspend (Summary) -> Unit {
    override suspend fun invoke(value: Summary) {
        chatBadgeView.setCount(value.chatUnread)
    }
}
