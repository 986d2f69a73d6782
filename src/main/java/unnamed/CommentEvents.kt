package unnamed

import pdb.app.repo.common.VoteType

/** The bus that award and comment events go through: the app's [EventBus]. */
typealias EventHub = EventBus

/** An event on a comment, post or their author, posted on the [EventBus]. */
interface CommentEvent

/**
 * My vote on [commentItemId] changed to [voteType] (optimistically, or after the server answered),
 * at [position] of the list it was made in (-1 when none); [originalPostId] is the post or analysis
 * the item belongs to.
 */
open class LikeVoteEvent(
    val commentItemId: String,
    val voteType: VoteType,
    val position: Int = -1,
    val originalPostId: String? = null,
    private val analysisId: String? = null,
) : CommentEvent {
    fun targetId(): String = commentItemId

    fun vote(): VoteType = voteType

    /** The post or analysis the voted item belongs to. */
    fun source(): String? = originalPostId

    /** The analysis the voted reply belongs to, null when the vote is not on an analysis thread. */
    fun analysisId(): String? = analysisId
}

/**
 * The comment [id] was deleted; [targetId] is the profile (or board) it was written on, [parentId]
 * the comment it answered (null for a top-level one), [position] its row (-1 when unknown).
 * [text] is set when the comment stays as a "deleted" placeholder instead of being removed.
 */
open class DeleteCommentEvent(
    private val id: String,
    private val targetId: String?,
    private val parentId: String? = null,
    private val sourceId: String? = null,
    private val position: Int = -1,
    val text: String? = null,
) : CommentEvent {
    fun id(): String = id

    fun targetId(): String? = targetId

    fun profileId(): String? = targetId

    fun parentId(): String? = parentId

    /** The analysis the comment belongs to. */
    fun sourceId(): String? = sourceId

    fun analysisId(): String? = sourceId

    fun commentId(): String = id

    fun getPosition(): Int = position
}

typealias CommentDeletedEvent = DeleteCommentEvent

/** A removed comment as the analysis page takes it ([pdb.app.profilebase.comment.CommentEventHandler]). */
typealias CommentRemovedEvent = DeleteCommentEvent

/** The comment [comment] was edited; [targetId] is the profile it was written on. */
open class EditCommentEvent(
    val comment: CommentItem,
    private val targetId: String?,
    private val parentId: String? = null,
    private val position: Int = -1,
) : CommentEvent {
    fun targetId(): String? = targetId

    fun parentId(): String? = parentId

    fun commentId(): String = comment.id()

    fun getPosition(): Int = position
}

typealias CommentUpdatedEvent = EditCommentEvent

/** The comment of an edited reply, as the analysis page reads it. */
fun EditReplyState.getComment(): CommentItem = comment

/** [award] (a [pdb.app.repo.award] award) was given to [sourceId] of kind [type]. */
open class AwardedEvent(
    val award: Any,
    val type: ImageSource,
    val sourceId: String,
    val points: Int = 0,
) : CommentEvent {
    fun source(): ImageSource = type

    fun type(): ImageSource = type
}

/** An event on one target (a comment, a post) of a kind: an award given to it. */
typealias TargetEvent = AwardedEvent

/**
 * My follow of [userId] (or of the board [id], with [action] 0 for an unfollow and 1 for a follow)
 * changed: [followState]/[relationState] is the new follow relation, [relation] the block relation;
 * [position] is the row it was made in (-1 when none).
 */
open class FollowEvent(
    val userId: String,
    val followState: String,
    val relation: String = "none",
    val position: Int = -1,
    val action: Int = if (followState == "following" || followState == "friends") 1 else 0,
) : CommentEvent {
    val id: String get() = userId

    val relationState: String get() = followState

    fun userId(): String = userId

    fun relationState(): String = followState

    /** The followed user, as [UserFollowEvent] names it. */
    fun profileId(): String = userId

    /** The new follow relation, as [UserFollowEvent] names it. */
    fun sourceId(): String = followState

    fun isFollowing(): Boolean = followState == "following" || followState == "friends"

    /** This change, as the feeds take it ([pdb.app.profilebase.FeedsAdapter.updateFollow]). */
    fun item(): FollowEvent = this
}

/** The comment count of [targetId] (a post or analysis) moved by [count]. */
open class CommentCountEvent(
    private val targetId: String,
    private val count: Int,
) : CommentEvent {
    fun targetId(): String = targetId

    fun postId(): String = targetId

    fun count(): Int = count

    fun commentCount(): Int = count
}

typealias CommentCountChanged = CommentCountEvent

/** A follow change as a user list applies it ([pdb.app.profilebase.UsersAdapter.applyRelationEvent]). */
typealias RelationEvent = FollowEvent

/** Content of [userId] was deleted (by them, or by a moderator). */
open class ContentDeletedEvent(val userId: String, val contentId: String? = null) : CommentEvent

/** [userId] was blocked, so their content leaves the lists. */
open class ContentBlockedEvent(val userId: String) : CommentEvent
