package pdb.app.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The body that registers a device's push token for a user. */
@Keep
data class UserFCMToken(
    @SerializedName("userID") val userId: String,
    @SerializedName("token") val token: String,
)
