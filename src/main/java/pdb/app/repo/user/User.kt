/*
 * Holds a user profile that Gson fills from JSON through the SerializedName keys, and exposes it
 * through the UserItem accessors. Most accessors return a field as is, while some fill gaps:
 * "none" for a missing follow or block status, 0 for lastSeen, false for missing pro or chat-icon
 * flags, and a pro badge when no badges arrive. The follow and block statuses are the only mutable
 * state, and only updateRelationState changes them. mbti reads through fourLetter, which searches
 * personalities.
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import pdb.app.network.bean.Image
import pdb.app.repo.Personality
import pdb.app.repo.analysis.UserRoleBadge
import pdb.app.repo.audios.Audio
import pdb.app.repo.post.PostImage
import com.google.gson.annotations.SerializedName
import unnamed.PersonalityEntry

/**
 * The two status fields are constructor vars of a data class, so they take part in equals,
 * hashCode and copy, and updateRelationState changes how an instance compares.
 */
@Keep
data class User(
        @SerializedName("id") override val id: String,
        @SerializedName("bio") val bio: String,
        @SerializedName("image") val image: Image?,
        @SerializedName("backgroundImage") val backgroundImage: Image?,
        @SerializedName(value = "username", alternate = ["name"]) val username: String,
        @SerializedName("followRelationStatus") private var followRelationStatus: String?,
        @SerializedName("blockRelationStatus") private var blockRelationStatus: String?,
        @SerializedName("proStatus") val proStatus: ProStatus?,
        @SerializedName("isMod") private val _isMod: Boolean,
        @SerializedName("badges") val badges: List<UserRoleBadge>?,
        @SerializedName("lastSeen") val lastSeen: Long? = 0,
        @SerializedName("personalities") val personalities: List<Personality>?,
        @SerializedName("genderStatus") val genderStatus: GenderStatus? = null,
        @SerializedName("latestPostImages") val latestPostImages: List<PostImage>? = null,
        @SerializedName("voiceMessageAudios") val audio: List<Audio>? = null,
        val ageWording: String? = null,
        val region: UserRegion? = null,
        val compatibilityRelation: CompatibilityRelation? = null,
        val behavior: UserBehaviour? = null,
        @SerializedName("showOnline") val showOnline: Boolean = true,
        @SerializedName("showChatIcon") val showChatIcon: Boolean? = true,
        @SerializedName("ageStatus") val ageStatus: AgeStatus? = AgeStatus(),
        val userWorks: WorkBody? = null,
        val userInstitution: InstitutionData? = null,
        val interests: List<Interest>? = null,
        val powerServerDataMinutes: Int? = null
) : UserItem {
    override fun name(): String {
        return username
    }

    override fun desc(): String {
        return bio
    }

    override fun coverUrl(): String? {
        return image?.picURL
    }

    override fun ageStatus(): AgeStatus? {
        return ageStatus
    }

    override fun audioMessages(): List<Audio>? {
        return audio
    }

    override fun bio(): String {
        return bio
    }

    override fun allPersonalities(): List<PersonalityEntry>? {
        return personalities
    }

    // Pro users without any badge of their own get the pro badge
    override fun roleBadges(): List<UserRoleBadge>? {
        // With badges null or empty and isPro true, the result is just the pro badge; with an
        // empty list and a non-pro user, the empty list comes back unchanged rather than null.
        return badges.let {
            if (it.isNullOrEmpty())
                if (proStatus?.isPro == true) {
                    listOf(UserRoleBadge.proBadge())
                } else it
            else it
        }
    }

    override fun blockStatus(): String {
        return blockRelationStatus ?: "none"
    }


    override fun followStatus(): String = followRelationStatus ?: "none"

    override fun isProUser(): Boolean = proStatus?.isPro ?: false

    override fun isMod(): Boolean = _isMod

    override fun latestPostImages(): List<PostImage>? = latestPostImages

    override fun lastSeen(): Long = lastSeen ?: 0

    // For entries "INTJ", "" and "5w4", the result is "INTJ - 5w4"; a null list gives null, and a
    // list whose entries are all empty gives "".
    override fun personalities(): String? = personalities?.filter {
        it.personality.isNotEmpty()
    }?.joinToString(" - ") {
        it.personality
    }

    override fun genderStatus(): GenderStatus? {
        return genderStatus
    }

    override fun ageWording(): String? {
        // ageStatus defaults to AgeStatus(), so the plain ageWording field is used only when
        // ageStatus or its ageWording is null.
        return ageStatus()?.ageWording ?: this.ageWording
    }

    override fun region(): UserRegion? {
        return region
    }

    override fun compatibilityRelation(): CompatibilityRelation? {
        return compatibilityRelation
    }

    override fun behaviour(): UserBehaviour? {
        return behavior
    }

    override fun showOnline(): Boolean {
        return showOnline
    }

    override fun showChatIcon(): Boolean {
        // A null showChatIcon from JSON counts as false here, even though the constructor default
        // is true.
        return showChatIcon == true
    }

    override fun mbti(): String? {
        return fourLetter()?.name()
    }

    override fun works(): WorkBody? {
        return userWorks
    }

    override fun institution(): InstitutionData? {
        return userInstitution
    }

    override fun interests(): List<Interest>? {
        return interests
    }

    // A null argument keeps the current value, so one status can be updated alone, but neither can
    // be cleared back to the "none" fallback this way.
    override fun updateRelationState(followRelationStatus: String?, blockRelationStatus: String?) {
        if (followRelationStatus != null) {
            this.followRelationStatus = followRelationStatus
        }
        if (blockRelationStatus != null) {
            this.blockRelationStatus = blockRelationStatus
        }
    }

    // Returns the first entry whose system matches "Four Letter" exactly, or null when there is no
    // list or no match, which also makes mbti null.
    override fun fourLetter(): Personality? {
        return personalities?.find {
            it.system == "Four Letter"
        }
    }
}
