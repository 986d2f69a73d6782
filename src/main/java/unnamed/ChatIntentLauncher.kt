/*
 * Turns a ChatIntentData into one router call that opens the chat screen, passing its fields
 * positionally plus the intent flags.
 */
package unnamed

import android.content.Intent
import pdb.app.base.router.Router
import pdb.app.im.api.ChatIntentData

/** Opens the chat screen for a [ChatIntentData] through the router. */
object ChatIntentLauncher {
    /**
     * Java callers may omit flags; they then default to FLAG_ACTIVITY_CLEAR_TOP.
     */
    @JvmOverloads
    fun openChat(data: ChatIntentData, flags: Int = Intent.FLAG_ACTIVITY_CLEAR_TOP) {
        // A missing targetUser passes a null id rather than failing.
        Router.toChat(
            data.chatChannelType,
            data.channelID,
            data.targetUser?.id,
            data.token,
            data.robotName,
            null,
            data.planeId,
            data.shareUrl,
            data.shareContent,
            data.groupId,
            flags,
        )
    }
}
