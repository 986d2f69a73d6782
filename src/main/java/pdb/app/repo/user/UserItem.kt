package pdb.app.repo.user

import pdb.app.repo.Personality
import pdb.app.repo.analysis.UserRoleBadge
import pdb.app.repo.audios.Audio
import pdb.app.repo.post.PostImage
import unnamed.PersonalityEntry

/**
 * A user as lists, cards and chat headers show one ([User] is the server's). Holds the members
 * the callers read; those with a body are the ones a shorter shape (a post's author) may lack.
 */
interface UserItem {
    val id: String

    fun name(): String

    fun desc(): String

    /** The avatar's address, null when the user has none. */
    fun coverUrl(): String?

    fun bio(): String

    fun ageStatus(): AgeStatus?

    /** The label for the age ("Age"), null when the server sent none. */
    fun ageWording(): String?

    fun genderStatus(): GenderStatus?

    /** The badges shown beside the name ("proUser", "mod"). */
    fun roleBadges(): List<UserRoleBadge>?

    /** The block relation with the current user, "none" when there is none. */
    fun blockStatus(): String

    /** The follow relation with the current user, "none" when there is none. */
    fun followStatus(): String

    fun isProUser(): Boolean

    fun isMod(): Boolean

    fun latestPostImages(): List<PostImage>?

    /** When the user was last online, in the server's time unit; 0 when unknown. */
    fun lastSeen(): Long

    /** The user's types joined for display ("INTJ - 5w4"), null when unknown. */
    fun personalities(): String?

    fun showOnline(): Boolean

    fun showChatIcon(): Boolean

    /** The user's four-letter type ("INTJ"), null when unknown. */
    fun mbti(): String?

    fun works(): WorkBody?

    /** The voice messages on the profile, null when there are none. */
    fun audioMessages(): List<Audio>? = null

    /** Every typing the user chose, one per system. */
    fun allPersonalities(): List<PersonalityEntry>? = null

    fun region(): UserRegion? = null

    /** How the user's type matches the current user's, null when not computed. */
    fun compatibilityRelation(): CompatibilityRelation? = null

    /** What the user did lately, as a list row words it. */
    fun behaviour(): UserBehaviour? = null

    fun institution(): InstitutionData? = null

    fun interests(): List<Interest>? = null

    /** The user's typing in the "Four Letter" system, null when there is none. */
    fun fourLetter(): Personality? = null

    /** Stores a changed follow or block relation; a null argument keeps that side as it is. */
    fun updateRelationState(followRelationStatus: String?, blockRelationStatus: String?)
}
