package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

// Request bodies of the user calls (UserApi): each carries the one value that its call changes.

/** Another user, named by id: the target of a follow or a block. */
@Keep
data class UserId(@SerializedName("userID") val userID: String)

@Keep
data class UpdateBioBody(@SerializedName("bio") val bio: String)

@Keep
data class UpdateUsernameBody(@SerializedName("username") val username: String)

@Keep
data class UpdateFromBody(@SerializedName("from") val from: String)

@Keep
data class AppliedBody(@SerializedName("applied") val applied: Boolean)

@Keep
data class BirthYear(@SerializedName("birthYear") val birthYear: Int)

@Keep
data class GenderBody(@SerializedName("gender") val gender: String)

@Keep
data class PronounBody(@SerializedName("pronouns") val pronouns: String)

@Keep
data class RegionShowBody(@SerializedName("shown") val shown: Boolean)

@Keep
data class DivisionIDBody(@SerializedName("divisionID") val divisionID: String)

@Keep
data class InstitutionBody(@SerializedName("name") val name: String)

/** The feeling (relationship status) chosen from the feeling sheet, by its [status] id. */
@Keep
data class FeelingStatus(@SerializedName("status") val status: Int) {
    companion object {
        /** The built-in feelings' ids (the feeling sheet's fallbacks are sun and moon). */
        fun sun() = FeelingStatus(0)
        fun moon() = FeelingStatus(1)
        fun star() = FeelingStatus(2)
    }
}

@Keep
data class LangLocale(@SerializedName("ISO6391") val ISO6391: String)

/** A recorded voice message: where it was uploaded and how long it plays. */
@Keep
data class AudioBody(
    @SerializedName("url") val url: String,
    @SerializedName("duration") val duration: Int,
)

/** The settings to change; a null field is left as it is. */
@Keep
data class UpdateUserSettingBody(@SerializedName("settings") val settings: Map<String, Any?>)
