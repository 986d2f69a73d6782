/*
 * Pairs a comment with its list position, a load state and a creation-time token, and exposes the
 * comment as commentRef.
 */
package unnamed

data class EditReplyState(
    val comment: CommentItem,
    val position: Int,
    val state: AdLoadState = AdLoadState.NONE,
    val token: Long = System.currentTimeMillis()
) : DiffRef<CommentItem>(), CommentEvent {
    override val commentRef: CommentItem
        get() = comment

}
