package pdb.app.repo.auth

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize

/**
 * Which onboarding parts the server still wants from the user (`userOnboarding` of the user
 * info): birth covers the name, birth year and gender steps, category the categories, interest
 * their subcategories, then the planet, the avatar and the story. All false: nothing is due.
 */
@Keep
@Parcelize
data class UserOnboarding(
    @SerializedName("isUpdateBirth") val isUpdateBirth: Boolean = false,
    @SerializedName("isUpdateCategory") val isUpdateCategory: Boolean = false,
    @SerializedName("isUpdateInterest") val isUpdateInterest: Boolean = false,
    @SerializedName("isUpdatePlanet") val isUpdatePlanet: Boolean = false,
    @SerializedName("isUpdateAvatar") val isUpdateAvatar: Boolean = false,
    @SerializedName("isUpdateStory") val isUpdateStory: Boolean = false,
) : Parcelable {
    /** Whether any part is still due and [userId] has not finished onboarding in this run. */
    fun needOnBoarding(userId: String): Boolean =
        (isUpdateBirth || isUpdateCategory || isUpdateInterest || isUpdatePlanet || isUpdateAvatar || isUpdateStory) &&
            !OnBoarding.finishedUserIds().contains(userId)
}
