package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * The signed-in user's own account data, as the server sends it for `/api/v2/users/{id}` and as
 * [pdb.app.common.UserContext] keeps it on disk. Only the fields the user context reads so far.
 */
@Keep
data class UserInfo(
    @SerializedName("id") val id: String,
    @SerializedName(value = "username", alternate = ["name"]) val username: String? = null,
    @SerializedName("proStatus") val proStatus: ProStatus? = null,
    @SerializedName("userLocale") val userLocale: UserLocale? = null,
) {
    fun id(): String = id

    /** Whether the user holds an active premium subscription. */
    fun isPro(): Boolean = proStatus?.isPro == true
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
