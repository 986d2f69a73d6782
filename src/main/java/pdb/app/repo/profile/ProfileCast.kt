package pdb.app.repo.profile

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A character of a profile list with the person who plays it ([castProfile], null when unknown). */
@Keep
data class ProfileCast(
    @SerializedName("characterProfile") val characterProfile: Profile,
    @SerializedName("castProfile") val castProfile: Profile? = null,
)
