package unnamed

import android.content.Context
import pdb.app.common.UserContext
import pdb.app.repo.user.UserInfo
import pdb.app.repo.user.UserItem

/** Rules about a user as lists show one: self, online, voice. */
object UserUtils {
    /** A user seen within this many minutes counts as online. */
    private const val ONLINE_MINUTES = 30L

    fun isSelf(user: UserItem): Boolean = user.id == UserContext.currentUserId()

    /** The signed-in user's own actions are not tracked. */
    fun shouldSkipTrack(user: UserInfo): Boolean = user.id() == UserContext.currentUserId()

    /** Online: the user shows the status and was seen less than 30 minutes ago. */
    fun isOnline(user: UserItem): Boolean {
        if (!user.showOnline()) return false
        val mins = (System.currentTimeMillis() - user.lastSeen()) / 1000 / 60
        return mins < ONLINE_MINUTES
    }

    fun hasVoice(user: UserItem): Boolean = !user.audioMessages().isNullOrEmpty()

    /** The user is an enemy (each blocks the other); remembered, see [UserContext.isInEnemyList]. */
    fun isEnemy(user: UserItem): Boolean =
        (user.blockStatus() == "enemies").also { if (it) UserContext.addEnemy(user.id) }

    /** The bio line; an empty bio shows nothing. */
    fun bioText(user: UserItem, context: Context): String? = user.bio().takeIf { it.isNotBlank() }
}
