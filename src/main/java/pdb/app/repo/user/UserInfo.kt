package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image
import pdb.app.repo.Personality
import pdb.app.repo.auth.UserOnboarding
import pdb.app.repo.analysis.UserRoleBadge
import pdb.app.repo.audios.Audio

/**
 * The signed-in user's own account data, as the server sends it for `/api/v2/users/{id}` and as
 * [pdb.app.common.UserContext] keeps it on disk: the [User] fields under the same keys, with what only
 * the owner sees (when they joined, whether a birth year is on record, the AI reply switch, the
 * account's email, the Google account it signs in with, when a scheduled deletion takes effect).
 */
@Keep
data class UserInfo(
    @SerializedName("id") val id: String,
    @SerializedName(value = "username", alternate = ["name"]) val username: String? = null,
    @SerializedName("proStatus") val proStatus: ProStatus? = null,
    @SerializedName("userLocale") val userLocale: UserLocale? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("backgroundImage") val backgroundImage: Image? = null,
    @SerializedName("badges") val badges: List<UserRoleBadge>? = null,
    @SerializedName("personalities") val personalities: List<Personality>? = null,
    @SerializedName("genderStatus") val genderStatus: GenderStatus? = null,
    @SerializedName("ageStatus") val ageStatus: AgeStatus? = null,
    @SerializedName("region") val region: UserRegion? = null,
    @SerializedName("relationshipStatus") val relationshipStatus: RelationshipStatus? = null,
    @SerializedName("showOnline") val showOnline: Boolean = true,
    @SerializedName("userWorks") val works: WorkBody? = null,
    @SerializedName("userInstitution") val institution: InstitutionData? = null,
    @SerializedName("voiceMessageAudios") val audios: List<Audio>? = null,
    @SerializedName("canEditVoiceMessage") val canEditVoiceMessage: Boolean = false,
    @SerializedName("enableAIReply") val enableAIReply: Boolean? = null,
    @SerializedName("chatTranslationEnabled") val chatTranslationEnabled: Boolean = false,
    @SerializedName("birthYearRecorded") val birthYearRecorded: Boolean = false,
    @SerializedName("dateJoined") val dateJoined: Long = 0,
    @SerializedName("pdbPageVoteApplyStatus") val pdbPageVoteApplyStatus: PdbPageVoteApplyStatus? = null,
    @SerializedName("userOnboarding") val userOnboarding: UserOnboarding? = null,
    @SerializedName("ratingDisabled") val ratingDisabled: Boolean = false,
    @SerializedName("followers") val followers: Int = 0,
    @SerializedName("AIFriendCount") val AIFriendCount: Int? = null,
    @SerializedName("visitStatus") val visitStatus: UserVisitStatus? = null,
    @SerializedName("awardPointsCount") val awardPointsCount: Double = 0.0,
    @SerializedName("userTitle") val userTitle: String? = null,
    @SerializedName("isActive") val isActive: Boolean? = true,
    @SerializedName("showChatIcon") val showChatIcon: Boolean? = null,
    @SerializedName("selectedTab") val selectedTab: String? = null,
    @SerializedName("favoriteCategory") val favoriteCategory: String? = null,
    @SerializedName("from") val from: String? = null,
    @SerializedName("lastSeen") val lastSeen: Long = 0,
    @SerializedName("showEditVoiceMessageInUserPage") val showEditVoiceMessageInUserPage: Boolean = false,
    @SerializedName("followRelationStatus") val followRelationStatus: String? = null,
    @SerializedName("blockRelationStatus") val blockRelationStatus: String? = null,
    @SerializedName("email") val email: String? = null,
    @SerializedName("googleEmail") val googleEmail: String? = null,
    @SerializedName("deleteAt") val deleteAt: Long = 0,
) {
    fun id(): String = id

    /** Whether the app must never ask this user to rate it. */
    fun isRatingDisabled(): Boolean = ratingDisabled

    /** Whether the user holds an active premium subscription. */
    fun isPro(): Boolean = proStatus?.isPro == true

    @get:JvmName("isProUserValue")
    val isProUser: Boolean
        get() = isPro()

    /** Same as [isPro]. */
    fun isProUser(): Boolean = isPro()

    fun bio(): String? = bio

    /** The user's four-letter type, null when none is set. */
    fun mbti(): String? = personalities?.find { it.system == "Four Letter" }?.name()

    fun name(): String? = username

    fun works(): WorkBody? = works

    fun institution(): InstitutionData? = institution

    fun genderStatus(): GenderStatus? = genderStatus

    /** The background image's address, null when the user has none. */
    fun backgroundCover(): String? = backgroundImage?.picURL

    /** "none", "following", "follower" or "friends", from the viewer's side. */
    fun followStatus(): String? = followRelationStatus

    /** "none", "blocking", "blocked" or "enemies", from the viewer's side. */
    fun blockStatus(): String? = blockRelationStatus

    /** Either side blocks the other. */
    val isBlock: Boolean
        get() = blockRelationStatus.let { it != null && it != "none" }

    /** The avatar's address, null when the user has none. */
    fun coverUrl(): String? = image?.picURL

    fun region(): UserRegion? = region

    fun showOnline(): Boolean = showOnline

    /** The voice message on the profile, null when there is none. */
    fun voiceAudio(): Audio? = audios?.firstOrNull()

    /** The user's badges; a premium user without any gets the premium badge. */
    fun roleBadges(): List<UserRoleBadge>? =
        if (badges.isNullOrEmpty() && isPro()) listOf(UserRoleBadge.proBadge()) else badges
}

/** The user's language choice; [settings] holds the chosen language. */
@Keep
data class UserLocale(
    @SerializedName("settings") val settings: UserLocaleSettings? = null,
)

/** A language as the server names it: [ISO6391] is its two-letter ISO 639-1 code ("en"). */
@Keep
data class UserLocaleSettings(
    @SerializedName("ISO6391") val ISO6391: String? = null,
)
