package pdb.app.repo.user

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/**
 * A user's age as their profile shows it: [age] in years, shown to others only when [shown], with
 * the label [ageWording] the server words for it ("Age").
 */
@Keep
data class AgeStatus(
    @SerializedName("age") val age: Int = 0,
    @SerializedName("shown") val shown: Boolean = false,
    @SerializedName("ageWording") val ageWording: String? = null,
)
