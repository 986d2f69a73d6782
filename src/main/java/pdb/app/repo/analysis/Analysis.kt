package pdb.app.repo.analysis

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image
import pdb.app.repo.Personality
import pdb.app.repo.award.AwardSummary
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.PostImage
import pdb.app.repo.profile.Profile
import pdb.app.repo.user.AgeStatus
import pdb.app.repo.user.GenderStatus
import pdb.app.repo.user.ProStatus
import pdb.app.repo.user.UserItem
import pdb.app.repo.user.WorkBody
import unnamed.AwardableComment
import unnamed.CommentItem

/** An analysis of a profile (why a user typed it so), as a profile card quotes it: its [content]. */
@Keep
data class Analysis(
    @SerializedName("content") val content: String? = null,
)

/**
 * One analysis with the [profile] it was written on, as a moment or an analysis page loads it, or
 * one reply to it ([parentId] the comment it answers, [analysisId] the analysis). Counts and my vote
 * are the server's; local changes go through [AwardableComment].
 */
@Keep
data class AnalysisDetailData(
    @SerializedName("id") val id: String,
    @SerializedName("profile") val profile: Profile,
    @SerializedName("analysisID") val analysisId: String? = null,
    @SerializedName("parentID") val parentId: String? = null,
    @SerializedName("content") var content: String? = null,
    @SerializedName("author") val author: Author? = null,
    @SerializedName("createTimestamp") val createTimestamp: Long = 0,
    @SerializedName("upVoteCount") val upVoteCount: Int = 0,
    @SerializedName("downVoteCount") val downVoteCount: Int = 0,
    @SerializedName("voteType") var voteType: Int = 0,
    @SerializedName("replyCount") val replyCount: Int = 0,
    @SerializedName("replyUserName") val replyUserName: String? = null,
    @SerializedName("awardSummary") val awardSummary: AwardSummary? = null,
    @SerializedName("recentReplies") val recentReplies: List<AnalysisDetailData>? = null,
    @SerializedName("voteLabels") val voteLabels: List<String>? = null,
    /** A copy shown at the head of a profile's list (its pinned analysis), not a row of a page. */
    @Transient val _isStub: Boolean = false,
) : AwardableComment(), CommentItem {
    /** The row kind a feed shows the analysis as (3 in the home personality feed). */
    @Transient var viewCellType: Int = 0

    /** The profile page the analysis is listed on. */
    @Transient var profileId: String? = null

    override fun isPin(): Boolean = _isStub

    override fun id(): String = id

    override fun author(): UserItem? = author

    override fun authorUserId(): String = author?.id.orEmpty()

    override fun authorUsername(): String? = author?.username

    override fun authorCoverUrl(): String? = author?.image?.picURL

    override fun content(): String? = content

    override fun timestamp(): Long = createTimestamp

    override fun isVoteUp(): Boolean = voteType == VoteType.UP.voteType

    override fun isVoteDown(): Boolean = voteType == VoteType.DOWN.voteType

    override fun updateVote(voteType: VoteType) {
        super.updateVote(voteType)
        this.voteType = voteType.voteType
    }

    override fun voteUpCount(): Int = upVoteCount + myVoteCount

    override fun voteDownCount(): Int = downVoteCount + myDownVoteCount

    override fun commentCount(): Int = (replyCount + appendCommentCount).coerceAtLeast(0)

    override fun updateCommentCount(count: Int) {
        appendCommentCount += count
    }

    override fun isReply(): Boolean = !analysisId.isNullOrEmpty()

    override fun parentId(): String? = parentId

    override fun profileId(): String? = profile.id

    override fun profileName(): String? = profile.name

    override fun profileCoverUrl(): String? = profile.image?.picURL

    fun profileCatUrl(): String? = profile.catIcon?.picURL

    fun profileSubCatName(): String? = profile.subcategory

    /** The type labels shown with the votes, null when there are none. */
    fun voteLabels(): List<String>? = voteLabels

    fun isDeleted(): Boolean = content == null

    fun authorExtra(context: android.content.Context): CharSequence? = author?.personalities()

    fun functionList(): List<pdb.app.repo.post.ContentFunction>? = null

    override fun sourceId(): String? = analysisId ?: id

    override fun replyToName(): String? = replyUserName

    override fun recentReplies(): List<CommentItem>? = recentReplies

    override fun awardSummary(): AwardSummary? = awardSummary
}

/**
 * The writer of a post or analysis, as the server sends it beside the content: the [User]'s
 * fields that a feed shows, under the same keys, and [userTitle], the title the user earned
 * ("Top typer").
 */
@Keep
data class Author(
    @SerializedName("id") override val id: String,
    @SerializedName(value = "username", alternate = ["name"]) val username: String,
    @SerializedName("image") val image: Image?,
    @SerializedName("userTitle") val userTitle: String = "",
    @SerializedName("personalities") val personalities: List<Personality>? = null,
    @SerializedName("genderStatus") val genderStatus: GenderStatus? = null,
    @SerializedName("proStatus") val proStatus: ProStatus? = null,
    @SerializedName("isMod") private val _isMod: Boolean = false,
    @SerializedName("badges") val badges: List<UserRoleBadge>? = null,
    @SerializedName("followRelationStatus") private var followRelationStatus: String? = null,
    @SerializedName("blockRelationStatus") private var blockRelationStatus: String? = null,
) : UserItem {
    override fun name(): String = username

    override fun desc(): String = ""

    override fun coverUrl(): String? = image?.picURL

    override fun bio(): String = ""

    override fun ageStatus(): AgeStatus? = null

    override fun ageWording(): String? = null

    override fun genderStatus(): GenderStatus? = genderStatus

    override fun roleBadges(): List<UserRoleBadge>? =
        if (badges.isNullOrEmpty() && proStatus?.isPro == true) listOf(UserRoleBadge.proBadge()) else badges

    override fun blockStatus(): String = blockRelationStatus ?: "none"

    override fun followStatus(): String = followRelationStatus ?: "none"

    override fun isProUser(): Boolean = proStatus?.isPro ?: false

    override fun isMod(): Boolean = _isMod

    override fun latestPostImages(): List<PostImage>? = null

    override fun lastSeen(): Long = 0

    override fun personalities(): String? =
        personalities?.filter { it.personality.isNotEmpty() }?.joinToString(" - ") { it.personality }

    override fun showOnline(): Boolean = false

    override fun showChatIcon(): Boolean = false

    override fun mbti(): String? = fourLetter()?.personality

    override fun works(): WorkBody? = null

    override fun fourLetter(): Personality? = personalities?.find { it.system == "Four Letter" }

    override fun updateRelationState(followRelationStatus: String?, blockRelationStatus: String?) {
        if (followRelationStatus != null) this.followRelationStatus = followRelationStatus
        if (blockRelationStatus != null) this.blockRelationStatus = blockRelationStatus
    }
}
