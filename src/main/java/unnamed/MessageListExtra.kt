/*
 * Holds optional context and display flags for a message list. Every field has a default, mostly
 * null, so callers set only what they know.
 */
package unnamed

import pdb.app.repo.user.UserItem

data class MessageListExtra(
    val targetUserInfo: UserItem? = null,
    val showFromBubble: Boolean? = null,
    val showFromPlane: Boolean? = null,
    val fromContacts: Boolean? = null,
    val connectedThrough: String? = null,
    val updateToken: Any? = null,
    val bannerStates: List<*>? = null,
    val showSentReqBanner: Boolean = true,
    /** The other user blocked or left the chat. */
    val showRemoved: Boolean? = null,
) {
}
