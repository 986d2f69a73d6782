/*
 * Sends comment events to the comment detail fragment's adapter, view model, activity and follow
 * view. The branches are checked in order and only the first match runs. Removal, edit-reply and
 * award events act only when their profile, analysis or image source matches this screen. Events
 * that match no branch are ignored.
 */
package pdb.app.profilebase.comment

import pdb.app.base.wigets.UserFollowStateView
import kotlin.jvm.internal.Ref
import unnamed.CommentRemovedEvent
import unnamed.CommentEvent
import unnamed.AwardedEvent
import unnamed.EditReplyState
import unnamed.ImageSource
import unnamed.LikeVoteEvent
import unnamed.UserFollowEvent
import unnamed.DeleteCommentEvent
import unnamed.CommentItem
import unnamed.getComment

internal class CommentEventHandler(
    private val fragment: CommentDetailFragment,
    private val followView: Ref.ObjectRef<UserFollowStateView?>,
) : (CommentEvent) -> Unit {
    override fun invoke(it: CommentEvent) {
        // A like/vote event with no analysis id applies to any screen. One that has an analysis id
        // must match this fragment's analysis.
        if (it is LikeVoteEvent && (it.analysisId() == null || it.analysisId() == fragment.analysisId)) {
            fragment.commentsAdapter.onLikeVote(it)
        } else if (it is CommentRemovedEvent && it.profileId() == fragment.profileId && it.sourceId() == fragment.analysisId) {
            // A negative position means there is no row index. With an id, the comment is deleted
            // through the adapter and the selection is cleared. With no id, the hosting activity
            // is finished.
            if (it.getPosition() < 0) {
                if (!it.id().isNullOrEmpty()) {
                    fragment.commentsAdapter.onDeleteComment(it as DeleteCommentEvent)
                    fragment.viewModel.setSelectedPosition(-1)
                } else {
                    fragment.activity?.finish()
                }
            } else {
                val oldItem = fragment.commentsAdapter.itemAt(it.getPosition()) as? CommentItem
                if (oldItem != null) {
                    // The row is removed only if the item at that position still has the event's
                    // id. This guards against a list that has shifted since the event was created.
                    if (oldItem.id() == it.id()) {
                        fragment.commentsAdapter.removeAt(it.getPosition())
                        fragment.viewModel.setSelectedPosition(-1)
                    }
                }
            }
        } else if (it is EditReplyState) {
            if (it.getComment().profileId() == fragment.profileId && it.getComment().sourceId() == fragment.analysisId) {
                fragment.commentsAdapter.onEditReply(it.getComment())
            }
        } else if (it is UserFollowEvent && it.profileId() == fragment.viewModel.liveState().value?.data()?.authorUserId()) {
            followView.element?.let { f ->
                fragment.updateFollowView(
                    f,
                    it.sourceId(),
                    "none"
                )
            }
        } else if (it is AwardedEvent && it.source() == ImageSource.ANALYSIS_REPLY) {
            fragment.commentsAdapter.onAwarded(it)
        }
    }
}
