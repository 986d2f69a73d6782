package pdb.app.community

import pdb.app.common.UserContext
import pdb.app.profilebase.comment.BaseCommentViewModel
import unnamed.BadgeManager

/** The community tab's model: the signed-in user's unread counts for the inbox and chat badges. */
class HomeCommunityViewModel : BaseCommentViewModel() {
    fun inboxBadgeHelper(): BadgeManager = UserContext.current().badgeManager()
}
