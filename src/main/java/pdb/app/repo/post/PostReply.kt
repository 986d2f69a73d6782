package pdb.app.repo.post

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pdb.app.repo.analysis.Author
import pdb.app.repo.audios.Audio
import pdb.app.repo.user.UserItem
import android.content.Context
import pdb.app.repo.award.AwardSummary
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.Feed
import unnamed.AwardableComment
import unnamed.TitleContentUpdate

/**
 * A reply to a post, as the server returns it after a send, as a post's page lists it and as a feed
 * quotes the hot ones: the [content] written under [boardId]/[postId], by [user], to
 * [replyUserName] when it answers another reply. On the post's page it is a [Feed] that is a reply,
 * so the post actions vote on, edit and delete it as a reply.
 */
@Keep
data class PostReply(
    @SerializedName("id") val id: String,
    @SerializedName("boardId") val boardId: String? = null,
    @SerializedName("postId") val postId: String? = null,
    @SerializedName("comment", alternate = ["content"]) val content: String = "",
    @SerializedName("user", alternate = ["author"]) val user: Author? = null,
    @SerializedName("images") val images: List<PostImage>? = null,
    @SerializedName("audios") val audios: List<Audio>? = null,
    @SerializedName("replyUserName") val replyUserName: String? = null,
    @SerializedName("replyUserId") val replyUserId: String? = null,
    @SerializedName("createDate", alternate = ["createTimestamp"]) val createDate: Long = 0,
    @SerializedName("upVoteCount", alternate = ["likeCount"]) val upVoteCount: Int = 0,
    @SerializedName("downVoteCount", alternate = ["dislikeCount"]) val downVoteCount: Int = 0,
    @SerializedName("voteType", alternate = ["myLikeDislikeAction"]) var voteType: Int = 0,
) : AwardableComment(), Feed {
    private var localContent: String? = null

    override fun id(): String = id

    override fun author(): UserItem? = user

    override fun boardId(): String = boardId.orEmpty()

    override fun postId(): String = postId.orEmpty()

    override fun isReply(): Boolean = true

    override fun replyToName(): String? = replyUserName

    override fun postImages(): List<PostImage>? = images

    override fun richContent(): CharSequence = content()

    override fun content(): String = localContent ?: content

    override fun viewType(): Int = 0

    override fun authorUserId(): String = user?.id.orEmpty()

    override fun authorUsername(): String? = user?.username

    override fun authorCoverUrl(): String? = user?.coverUrl()

    override fun authorExtra(context: Context): CharSequence? = user?.userTitle

    override fun boardName(): String? = null

    override fun boardCoverUrl(): String? = null

    override fun title(): String? = null

    override fun functionList(): List<ContentFunction>? = null

    override fun audios(): List<Audio>? = audios

    override fun timestamp(): Long = createDate

    override fun isDeleted(): Boolean = false

    override fun isVoteUp(): Boolean = voteType == VoteType.UP.voteType

    override fun isVoteDown(): Boolean = voteType == VoteType.DOWN.voteType

    override fun updateVote(voteType: VoteType) {
        super.updateVote(voteType)
        this.voteType = voteType.voteType
    }

    override fun voteUpCount(): Int = upVoteCount + myVoteCount

    override fun voteDownCount(): Int = downVoteCount + myDownVoteCount

    override fun voteLabels(): List<String>? = null

    override fun commentCount(): Int = appendCommentCount.coerceAtLeast(0)

    override fun updateCommentCount(count: Int) {
        appendCommentCount += count
    }

    override fun beenCommentedByMe(): Boolean = false

    override fun beenSavedByMe(): Boolean = false

    override fun updateSavedByMe(saved: Boolean) = Unit

    /** An edit in place: the reply's text is the title the update carries. */
    override fun updateTitleContent(updatePostBusEvent: TitleContentUpdate) {
        localContent = updatePostBusEvent.title() ?: updatePostBusEvent.content()
    }

    override fun showQuoteBoard(): Boolean = false

    override fun isBoardDetailScene(): Boolean = false

    override fun awardSummary(): AwardSummary? = null
}

/**
 * A part of a post's text that does something when tapped: the words [text] open [link] (a
 * mention opens the user, a tag its search). Passed to the post editor, so it is Parcelable.
 */
@Keep
@Parcelize
data class ContentFunction(
    @SerializedName("text") val text: String,
    @SerializedName("link") val link: String,
) : Parcelable
