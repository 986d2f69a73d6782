package pdb.app.repo.community

import android.content.Context
import android.text.SpannableStringBuilder
import pdb.app.repo.audios.Audio
import pdb.app.repo.board.Board
import pdb.app.repo.common.ColorWithMode
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.ContentFunction
import pdb.app.repo.post.PostImage
import pdb.app.repo.post.PostReply
import pdb.app.repo.user.UserItem
import unnamed.AiFriend
import unnamed.TitleContentUpdate
import unnamed.UsernameDecorator

/**
 * A post as a feed row shows it ([pdb.app.repo.post.Post], [FeedData]): author, board, text,
 * media, counts and the changes made on it here. Members with a body are those only some feeds
 * carry.
 */
interface FeedItem {
    /** Which row layout shows the item. */
    fun viewType(): Int

    fun id(): String

    /** The post the item belongs to: the item itself. */
    fun postId(): String = id()

    fun author(): UserItem?

    fun authorUserId(): String?

    fun authorUsername(): String?

    fun authorCoverUrl(): String?

    /** The line under the author's name (their types or title). */
    fun authorExtra(context: Context): CharSequence?

    fun board(): Board? = null

    fun boardId(): String?

    fun boardName(): String?

    fun boardCoverUrl(): String?

    fun title(): String?

    fun content(): String?

    /** The content with its tappable parts. */
    fun richContent(): CharSequence?

    fun functionList(): List<ContentFunction>?

    fun postImages(): List<PostImage>?

    fun audios(): List<Audio>?

    fun timestamp(): Long

    /** Whether the post changed after it was made; null when unknown. */
    fun isEdited(): Boolean? = null

    fun isDeleted(): Boolean

    fun isVoteUp(): Boolean

    fun isVoteDown(): Boolean

    /** Stores my new vote and moves the counts with it. */
    fun updateVote(voteType: VoteType)

    fun voteUpCount(): Int

    fun voteDownCount(): Int

    /** The type labels shown with the votes, null when there are none. */
    fun voteLabels(): List<String>?

    fun commentCount(): Int

    fun updateCommentCount(count: Int)

    /** The colour of the comment count; empty for the view's own. */
    fun commentCountColor(): ColorWithMode = ColorWithMode()

    fun beenCommentedByMe(): Boolean

    fun beenSavedByMe(): Boolean

    fun updateSavedByMe(saved: Boolean)

    fun updateTitleContent(updatePostBusEvent: TitleContentUpdate)

    /** Whether the row shows the board the post was made in. */
    fun showQuoteBoard(): Boolean

    /** Whether the row stands on its board's own page (the header then shows the author). */
    fun isBoardDetailScene(): Boolean

    /** The header's image: the author's avatar on the board's page, else the board's. */
    fun headerCover(): String? = if (isBoardDetailScene()) authorCoverUrl() else boardCoverUrl()

    /** The header's second line. */
    fun headerSubtitle(): String? = authorUsername()

    /**
     * The author's name and four-letter type ("Alice · INTJ"), after what [colorMapper] puts in
     * front (e.g. a coloured "post by"); null without a name.
     */
    fun usernameWithMbti(context: Context, colorMapper: UsernameDecorator): CharSequence? {
        val username = authorUsername() ?: return null
        val mbti = author()?.mbti()
        return SpannableStringBuilder().apply(colorMapper).append(username).apply {
            if (!mbti.isNullOrEmpty()) append(" · ").append(mbti)
        }
    }

    /** The post this one quotes, null when it quotes none. */
    fun referFeed(): FeedItem? = null

    fun referFeedId(): String? = null

    /** The id of what the item refers to. */
    fun referId(): String? = null

    /** How the author relates to the current user (e.g. "Your match"); empty for none. */
    fun relationPrompt(): String = ""

    /** The AI friend the post is addressed to, null for none. */
    fun specifiedAIFriend(): AiFriend? = null

    /** A line on when the post was made ("Posted 2 days ago"), null for none. */
    fun timePrompt(): String? = null

    /** The replies a feed shows under the post, null for none. */
    fun hotReplies(): List<PostReply>? = null
}
