package unnamed

import android.content.Context
import pdb.app.repo.inbox.MessageUser

/** An inbox notification: who did it, what it says and what it points to. */
interface Message : InboxItem {
    val id: String

    /** Null when the notification has no award to thank for. */
    var isAwardThanked: Boolean?

    /** A type this app version cannot show. */
    val isUnknownMessage: Boolean

    fun users(): List<MessageUser>

    fun userTitle(context: Context, currentUserId: String?): CharSequence?

    fun userSubTitle(): String?

    fun title(context: Context): CharSequence?

    fun content(): String?

    fun timestamp(): Long

    /** The icon drawable of the notification kind. */
    fun icon(): Int

    /** "text", "collection", "board", "profile", "subcategory", "analysis", "post"... */
    fun targetType(): String?

    fun targetContentObj(): Any?

    /** Opens what the notification points to. */
    fun tryRouter()
}
