package pdb.app.repo.user

import androidx.annotation.Keep
import unnamed.toFlagEmoji
import com.google.gson.annotations.SerializedName as yd5

@Keep
data class UserRegion(
                      @yd5("regionCode")
                      val regionCode: String,
                      @yd5("shown")
                      val shown: Boolean,
                      @yd5("wording")
                      val wording: String,
                      @yd5("adminArea")
                      val adminArea: String? = null,
                      val displayDivision: String? = null,
                      val divisions: List<Division>? = null,
                      val display: String? = null) {
    /**
     * Falls back to the wording text when toFlagEmoji throws or returns null, so emoji is never
     * null.
     */
    val emoji get() = runCatching { toFlagEmoji(regionCode) }.getOrNull() ?: wording
}
