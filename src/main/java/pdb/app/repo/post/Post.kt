/*
 * Gson-mapped post that feeds the community list through Feed and award handling through
 * AwardableComment, with alternate serialized names so one class reads payloads keyed either way
 * (for example "content" or "comment"). Server fields stay as parsed, while edits made in the app
 * go into mutable fields and private local overrides that the getters prefer. Counts shown to the
 * user add inherited local deltas to the server totals, so updateCommentCount and updateVote
 * change what is displayed without refetching.
 */
package pdb.app.repo.post

import android.content.Context
import androidx.annotation.Keep
import pdb.app.repo.analysis.Author
import pdb.app.repo.audios.Audio
import pdb.app.repo.award.AwardSummary
import pdb.app.repo.board.Board
import pdb.app.repo.common.ColorWithMode
import pdb.app.repo.common.VoteType
import pdb.app.repo.community.Feed
import pdb.app.repo.community.FeedItem
import pdb.app.repo.user.UserItem
import unnamed.AiFriend
import unnamed.AwardableComment
import unnamed.TitleContentUpdate
import unnamed.UsernameDecorator
import com.google.gson.annotations.SerializedName

@Keep
data class Post(
    @SerializedName("board") val board: Board,
    @SerializedName("comment", alternate = ["content"]) var comment: String,
    @SerializedName("createDate", alternate = ["createTimestamp"]) val createDate: Long,
    @SerializedName("downVoteCount", alternate = ["dislikeCount"]) val downVoteCount: Int,
    @SerializedName("id") val id: String,
    @SerializedName("isHidden") val isHidden: Boolean,
    @SerializedName("isPinned") val isPinned: Boolean,
    @SerializedName("isReported") val isReported: Boolean,
    @SerializedName("replyCount", alternate = ["commentCount"]) val replyCount: Int,
    @SerializedName("title") var title: String?,
    @SerializedName("type") val type: String,
    @SerializedName("upVoteCount", alternate = ["likeCount"]) val upVoteCount: Int,
    @SerializedName("updateDate", alternate = ["updateTimestamp"]) val updateDate: Long,
    @SerializedName("user", alternate = ["author"]) val user: Author,
    @SerializedName("voteType", alternate = ["myLikeDislikeAction"]) var voteType: Int,
    @SerializedName("beenCommentedByMe") val beenCommentedByMe: Boolean,
    @SerializedName("beenSavedByMe") val beenSavedByMe: Boolean,
    @SerializedName("images") val images: List<PostImage>?,
    val audios: List<Audio>?,
    private var functionList: List<ContentFunction>? = null,
    var _isBoardDetailScene: Boolean = false,
    var showQuoteBoard: Boolean = true,
    val hotReplies: List<PostReply>?,
    val isAwardPin: Boolean = false,
    val awardSummary: AwardSummary? = null,
    @SerializedName("isAwardGivenBefore") val isAwardGivenBefore: Boolean = false,
    @SerializedName("isReviewed") val isReviewed: Boolean = false,
) : AwardableComment(), Feed {
    // Local values set after an edit; they take precedence over the server values
    private var localImages: List<PostImage>? = null
    private var localAudios: List<Audio>? = null
    // Stays null until updateSavedByMe runs; after that it overrides the parsed beenSavedByMe.
    private var localBeenSavedByMe: Boolean? = null
    
    override fun id(): String = id
    override fun postId(): String = super<Feed>.postId()
    override fun authorUserId(): String = user.id
    
    // Local images win when set; because updateTitleContent writes null when its event has no
    // images, such an edit reverts to the server list.
    override fun postImages(): List<PostImage>? {
        return localImages ?: images
    }
    
    override fun audios(): List<Audio>? {
        return localAudios ?: audios
    }
    
    // Always null here, since referFeedId returns null.
    override fun referId(): String? = referFeedId()

    override fun referFeedId(): String? = null

    override fun referSummary(): String? = null
    
    override fun viewType(): Int = 2
    
    override fun title(): String? = title
    
    override fun boardName(): String? = board.name
    
    override fun boardCoverUrl(): String? = board.coverUrl()
    
    override fun commentCountColor(): ColorWithMode = super<Feed>.commentCountColor()
    
    override fun timestamp(): Long = createDate
    
    override fun boardId(): String = board.id
    
    override fun content(): String? = comment
    
    // Compares timestamps only: create 1000 and update 1500 gives true, while equal values give
    // false.
    override fun isEdited(): Boolean? = updateDate > createDate
    
    override fun beenSavedByMe(): Boolean = localBeenSavedByMe ?: beenSavedByMe
    
    override fun authorUsername(): String = user.username
    
    override fun authorCoverUrl(): String? = user.image?.picURL
    
    override fun showQuoteBoard(): Boolean = showQuoteBoard
    
    override fun isBoardDetailScene(): Boolean = _isBoardDetailScene
    
    // Joins every personality, empty ones included, unlike headerSubtitle's filtered list.
    override fun authorExtra(context: Context): CharSequence? 
        = user.personalities?.joinToString(" - ") { it.personality }
    
    override fun headerCover(): String? = super<Feed>.headerCover()
    
    // In board detail, blank personalities are dropped before joining, so ["INTJ", "", "5w4"]
    // becomes "INTJ - 5w4", and a null list gives "". Anywhere else the username is used.
    override fun headerSubtitle(): String? {
        if (isBoardDetailScene()) {
            return user.personalities?.filter { it.personality.isNotEmpty() }?.joinToString(" - ") {
                it.personality
            } ?: ""
        }
        return user.username
    }
    
    override fun usernameWithMbti(context: Context, colorMapper: UsernameDecorator): CharSequence? 
        = super<Feed>.usernameWithMbti(
        context,
        colorMapper
    )
    
    override fun referFeed(): FeedItem? = super<Feed>.referFeed()
    
    override fun updateSavedByMe(beenSave: Boolean) {
        localBeenSavedByMe = beenSave
    }
    
    // Title, content and local media are replaced outright, but the function list is kept when the
    // event carries none; parseFunctions then re-reads whichever list is current.
    override fun updateTitleContent(updatePostBusEvent: TitleContentUpdate) {
        title = updatePostBusEvent.title()
        comment = updatePostBusEvent.content()
        localImages = updatePostBusEvent.images()
        localAudios = updatePostBusEvent.audios()
        updatePostBusEvent.functionList()?.let {
            functionList = it
        }
        parseFunctions(functionList)
    }
    
    // amount may be negative, for a removed reply.
    override fun updateCommentCount(amount: Int) {
        appendCommentCount += amount
    }

    // The sum is clamped to zero, so replyCount 3 with a delta of -5 shows 0.
    override fun commentCount(): Int = (replyCount + appendCommentCount).coerceAtLeast(0)

    // Any positive local delta counts as commented, even when the server said otherwise.
    override fun beenCommentedByMe(): Boolean = beenCommentedByMe || appendCommentCount > 0

    override fun isDeleted(): Boolean = isHidden

    // The base class adjusts its vote counters first; the raw value is then stored so isVoteUp and
    // isVoteDown reflect the new choice.
    override fun updateVote(voteType: VoteType) {
        super.updateVote(voteType)
        this.voteType = voteType.voteType
    }

    override fun awardSummary(): AwardSummary? = awardSummary

    override fun isVoteUp(): Boolean = voteType == VoteType.UP.voteType

    override fun isVoteDown(): Boolean = voteType == VoteType.DOWN.voteType

    // Server total plus the inherited local delta from updateVote.
    override fun voteUpCount(): Int = upVoteCount + myVoteCount

    override fun voteDownCount(): Int = downVoteCount + myDownVoteCount

    override fun voteLabels(): List<String>? = null

    override fun relationPrompt(): String = super<Feed>.relationPrompt()

    override fun specifiedAIFriend(): AiFriend? = super<Feed>.specifiedAIFriend()

    override fun timePrompt(): String? = super<Feed>.timePrompt()

    override fun author(): UserItem = user
    // Returns the list as last replaced by updateTitleContent, or the constructor value.
    override fun functionList(): List<ContentFunction>? = functionList
}
