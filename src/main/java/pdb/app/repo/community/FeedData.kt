/*
 * Maps one feed post from JSON with Gson and exposes it through the Feed interface, mostly by
 * returning its own fields or values from its author and board. Counts come from the server but
 * are shifted by local adjustments inherited from AwardableComment (myVoteCount, myDownVoteCount,
 * appendCommentCount), so the user's own votes and comments show without a reload. The saved flag,
 * images and audios each have a local field that stays null until an update sets it, and the
 * getters prefer that field over the server value. Title and content edits overwrite the private
 * vars directly, then re-run parseFunctions.
 */
package pdb.app.repo.community

import android.content.Context

import androidx.annotation.Keep

import pdb.app.repo.analysis.Author
import pdb.app.repo.audios.Audio
import pdb.app.repo.board.Board
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.ContentFunction
import pdb.app.repo.post.PostImage
import pdb.app.repo.post.PostReply
import pdb.app.repo.user.UserItem

import unnamed.AwardableComment
import com.google.gson.annotations.SerializedName
import unnamed.TitleContentUpdate

@Keep
data class FeedData(
    @SerializedName("author")
    val author: Author,
    @SerializedName("beenCommentedByMe")
    val beenCommentedByMe: Boolean,
    @SerializedName("beenSavedByMe")
    val beenSavedByMe: Boolean,
    @SerializedName("board")
    val board: Board,
    @SerializedName("commentCount")
    val commentCount: Int,
    @SerializedName("content")
    private var content: String,
    @SerializedName("createTimestamp")
    val createTimestamp: Long,
    @SerializedName("dislikeCount")
    val dislikeCount: Int,
    @SerializedName("id")
    val id: String,
    @SerializedName("isHidden")
    val isHidden: Boolean,
    @SerializedName("isPinned")
    val isPinned: Boolean,
    @SerializedName("likeCount")
    val likeCount: Int,
    @SerializedName("myLikeDislikeAction")
    var myLikeDislikeAction: Int,
    @SerializedName("richContent")
    val richContent: String?,
    @SerializedName("savedCount")
    val savedCount: Int,
    @SerializedName("title")
    private var title: String,
    @SerializedName("type")
    val type: String,
    @SerializedName("updateTimestamp")
    val updateTimestamp: Long,
    @SerializedName("images")
    val images: List<PostImage>?,
    private var functionList: List<ContentFunction>? = null,
    val audios: List<Audio>?,
    // 如果是帖子 是否开启二引
    val showQuoteBoard: Boolean,
    // 时间提示
    val timePrompt: String?,
    // 热评
    val hotReplies: List<PostReply>?,
    // load the ad rows around this item again (following feed)
    @Transient val adReload: Boolean = false,
) : AwardableComment(), Feed {

    /**
     * Null means the saved state has not changed locally, so the getter falls back to the server
     * flag; once set, it wins even when it matches the server flag.
     */
    private var localBeenSavedByMe: Boolean? = null
    /**
     * updateTitleContent assigns the event's images and audios as they are, so a null from the
     * event brings back the server list.
     */
    private var localImages: List<PostImage>? = null
    private var localAudios: List<Audio>? = null

    override fun viewType(): Int = 0

    override fun id(): String = id

    override fun author(): UserItem = author

    override fun board(): Board = board

    override fun isDeleted(): Boolean = isHidden

    override fun title(): String = title

    override fun content(): String = content

    /**
     * Compares the stored action code with the up-vote code; any other code, including one for no
     * vote, reads as not up.
     */
    override fun isVoteUp(): Boolean = myLikeDislikeAction == VoteType.up().voteType

    override fun updateVote(voteType: VoteType) {
        // Calls the parent's updateVote before storing the new action code, so isVoteUp() and
        // isVoteDown() report the new vote.
        super.updateVote(voteType)
        myLikeDislikeAction = voteType.voteType
    }

    override fun isVoteDown(): Boolean = myLikeDislikeAction == VoteType.down().voteType

    override fun voteLabels(): List<String>? = null

    /**
     * Adds the inherited local vote to the server count: likeCount 10 with myVoteCount 1 gives 11.
     */
    override fun voteUpCount(): Int = likeCount + myVoteCount

    override fun voteDownCount(): Int = dislikeCount + myDownVoteCount

    override fun timestamp(): Long = createTimestamp

    override fun authorUsername(): String? = author.username

    override fun authorCoverUrl(): String? = author.coverUrl()

    override fun authorUserId(): String = author.id

    override fun authorExtra(context: Context): CharSequence = author.userTitle

    override fun boardName(): String? = board.name

    override fun boardId(): String = board.id

    override fun awardSummary(): pdb.app.repo.award.AwardSummary? = null

    override fun boardCoverUrl(): String? = board.image?.picURL

    /**
     * Server count plus local changes, floored at zero: commentCount 2 with appendCommentCount -3
     * gives 0, not -1.
     */
    override fun commentCount(): Int = (commentCount + appendCommentCount).coerceAtLeast(0)

    override fun updateCommentCount(count: Int) {
        // Adds deltas together, so calls with 1, 1 and -1 leave appendCommentCount higher by 1.
        appendCommentCount += count
    }

    /**
     * A positive local delta counts as commented even if the server flag is false; zero or a
     * negative delta leaves the server flag deciding.
     */
    override fun beenCommentedByMe(): Boolean = beenCommentedByMe || appendCommentCount > 0

    override fun beenSavedByMe(): Boolean = localBeenSavedByMe ?: beenSavedByMe

    override fun updateSavedByMe(saved: Boolean) {
        localBeenSavedByMe = saved
    }

    override fun postImages(): List<PostImage>? = localImages ?: images

    override fun audios(): List<Audio>? = localAudios ?: audios

    override fun showQuoteBoard(): Boolean = showQuoteBoard

    override fun updateTitleContent(updatePostBusEvent: TitleContentUpdate) {
        // The event's null title becomes an empty string because title cannot be null.
        title = updatePostBusEvent.title() ?: ""
        content = updatePostBusEvent.content()
        localImages = updatePostBusEvent.images()
        localAudios = updatePostBusEvent.audios()
        // Only a non-null list replaces the stored functions; a null keeps the previous list.
        updatePostBusEvent.functionList()?.let {
            functionList = it
        }
        // Re-parses the current function list after every edit, whether or not the event carried a
        // new one.
        parseFunctions(functionList)
    }

    override fun functionList(): List<ContentFunction>? = functionList

    override fun timePrompt(): String? = timePrompt

    override fun hotReplies(): List<PostReply>? = hotReplies

    /**
     * The super<AwardableComment> qualifier picks that class's implementation where more than one
     * supertype could supply referSummary.
     */
    override fun referSummary(): String? = super<AwardableComment>.referSummary()

    override fun isBoardDetailScene(): Boolean = true
}
