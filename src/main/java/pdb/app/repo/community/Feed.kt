package pdb.app.repo.community

import pdb.app.repo.award.AwardSummary
import pdb.app.repo.common.VoteType
import pdb.app.repo.user.UserItem
import unnamed.CommentItem

/** A post (or a post's reply) as both a feed row and a comment: what the post actions work on. */
interface Feed : FeedItem, CommentItem {
    override fun id(): String

    override fun postId(): String = id()

    override fun boardId(): String

    override fun author(): UserItem?

    override fun authorUserId(): String

    override fun authorUsername(): String?

    override fun authorCoverUrl(): String?

    override fun content(): String?

    override fun timestamp(): Long

    override fun isVoteUp(): Boolean

    override fun isVoteDown(): Boolean

    override fun updateVote(voteType: VoteType)

    override fun voteUpCount(): Int

    override fun voteDownCount(): Int

    override fun commentCount(): Int

    override fun updateCommentCount(count: Int)

    override fun sourceId(): String? = postId()

    override fun awardSummary(): AwardSummary? = null
}
