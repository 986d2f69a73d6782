package pdb.app.notification

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Error
import retrofit2.http.Body
import retrofit2.http.POST

interface FcmTokenApi {
    /** Registers the device's push token for the signed-in user named in the body. */
    @POST("/api/v2/notifications/fcm_token")
    suspend fun registerToken(@Body userFCMToken: UserFCMToken): FcmTokenResult
}

/** The server's answer: a note in [message] and the [error] (an empty code on success). */
@Keep
data class FcmTokenResult(
    @SerializedName("message") val message: String? = null,
    @SerializedName("error") val error: Error = Error(),
)
