/*
 * Flags which parts of a chats list row differ between two states.
 */
package pdb.app.chat.channels

/** Which parts of a chats list row changed ([ChannelDiffUtils.diff]). */
data class ChannelDiff(
    val membersChanged: Boolean,
    val profileChanged: Boolean,
    val membershipChanged: Boolean,
    val updatedAtChanged: Boolean,
    val unreadChanged: Boolean,
    val frozenChanged: Boolean,
    val createdByChanged: Boolean,
    val relationChanged: Boolean,
    val blurChanged: Boolean,
) {
    /**
     * True when at least one of the nine flags is set; all false means the row is unchanged.
     */
    fun hasChanges(): Boolean = membersChanged || profileChanged || membershipChanged || updatedAtChanged ||
        unreadChanged || frozenChanged || createdByChanged || relationChanged || blurChanged
}
