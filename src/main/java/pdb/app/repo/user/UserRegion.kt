/*
 * Describes a user's region as parsed by Gson, with optional admin area and division details.
 */
package pdb.app.repo.user

import androidx.annotation.Keep
import unnamed.toFlagEmoji
import com.google.gson.annotations.SerializedName

@Keep
data class UserRegion(
                      @SerializedName("regionCode")
                      val regionCode: String,
                      @SerializedName("shown")
                      val shown: Boolean,
                      @SerializedName("wording")
                      val wording: String,
                      @SerializedName("adminArea")
                      val adminArea: String? = null,
                      val displayDivision: String? = null,
                      val divisions: List<Division>? = null,
                      val display: String? = null) {
    /**
     * Recomputed on each read; if toFlagEmoji throws or returns null, the plain wording text is
     * returned instead.
     */
    val emoji get() = runCatching { toFlagEmoji(regionCode) }.getOrNull() ?: wording
}
