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
 * the owner sees (when they joined, whether a birth year is on record, the AI reply switch).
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
    @SerializedName("birthYearRecorded") val birthYearRecorded: Boolean = false,
    @SerializedName("dateJoined") val dateJoined: Long = 0,
    @SerializedName("pdbPageVoteApplyStatus") val pdbPageVoteApplyStatus: PdbPageVoteApplyStatus? = null,
    @SerializedName("userOnboarding") val userOnboarding: UserOnboarding? = null,
    @SerializedName("ratingDisabled") val ratingDisabled: Boolean = false,
) {
    fun id(): String = id

    /** Whether the app must never ask this user to rate it. */
    fun isRatingDisabled(): Boolean = ratingDisabled

    /** Whether the user holds an active premium subscription. */
    fun isPro(): Boolean = proStatus?.isPro == true

    val isProUser: Boolean
        get() = isPro()

    fun bio(): String? = bio

    /** The user's four-letter type, null when none is set. */
    fun mbti(): String? = personalities?.find { it.system == "Four Letter" }?.name()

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
