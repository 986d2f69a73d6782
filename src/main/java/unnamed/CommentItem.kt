package unnamed

import pdb.app.repo.award.AwardSummary
import pdb.app.repo.common.VoteType
import pdb.app.repo.user.UserItem

/**
 * A comment row as the comment lists show it: an analysis of a profile or a reply to it, and a
 * post or a post's reply ([pdb.app.repo.community.Feed]). Members with a body are those only some
 * kinds carry.
 */
interface CommentItem {
    fun id(): String

    fun author(): UserItem?

    fun authorUserId(): String

    fun authorUsername(): String?

    fun authorCoverUrl(): String?

    fun content(): String?

    fun timestamp(): Long

    fun isVoteUp(): Boolean

    fun isVoteDown(): Boolean

    /** Stores my new vote and moves the counts with it. */
    fun updateVote(voteType: VoteType)

    fun voteUpCount(): Int

    fun voteDownCount(): Int

    fun commentCount(): Int

    fun updateCommentCount(count: Int)

    /** Whether the item answers another comment or post (a reply), not a top-level one. */
    fun isReply(): Boolean = false

    /** The comment this one answers, null for a top-level one. */
    fun parentId(): String? = null

    /** The profile an analysis (or its reply) is written on. */
    fun profileId(): String? = null

    fun profileName(): String? = null

    fun profileCoverUrl(): String? = null

    /** The analysis (or post) the item belongs to: the item itself for a top-level one. */
    fun sourceId(): String? = id()

    /** The user who opened the thread (the analysis's or post's author). */
    fun opUid(): String? = authorUserId()

    /** The name of the user a reply answers, null for none. */
    fun replyToName(): String? = null

    /** The first replies a list shows under the comment, null for none. */
    fun recentReplies(): List<CommentItem>? = null

    fun isPin(): Boolean = false

    fun awardSummary(): AwardSummary? = null
}
