package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.repo.profile.Profile

/**
 * How a user's type matches the current user's: its [type] ("Soulmate"), its [level] (1 the
 * best), whether lists show it ([shown]) and the page that explains it ([link]).
 */
@Keep
data class CompatibilityRelation(
    @SerializedName("type") val type: String? = null,
    @SerializedName("level") val level: Int = 0,
    @SerializedName("shown") val shown: Boolean = false,
    @SerializedName("link") val link: String? = null,
)

/** What a user did lately, as a list row words it ([prompt]); [isCommon] when it is shared. */
@Keep
data class UserBehaviour(
    @SerializedName("prompt") val prompt: String? = null,
    @SerializedName("isCommon") val isCommon: Boolean = false,
)

/** A user's settings, by name, as the settings call reads them and the update sends them. */
typealias Settings = Map<String, Any?>

/** A profile like the user (a similar role), with the profile's id. */
@Keep
data class Role(
    @SerializedName("profileID") val profileID: String,
    @SerializedName("profile") val profile: Profile,
)

/** The description block of the online users page. */
@Keep
class Description

/** One of the latest visits to a user's profile. */
@Keep
class LatestVisit
