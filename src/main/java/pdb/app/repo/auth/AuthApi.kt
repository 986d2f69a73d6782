package pdb.app.repo.auth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.repo.user.UserInfo
import retrofit2.http.Body
import retrofit2.http.POST

/** Sign-in: trades an account's credentials for a session of the user. */
interface AuthApi {
    @POST("/api/v2/auth/email")
    suspend fun loginWithEmail(@Body body: EmailLoginBody): Result<LoginData?>
}

@Keep
data class EmailLoginBody(
    @SerializedName("email") val email: String,
    @SerializedName("password") val password: String,
)

/** A new session: [sessionID] goes with every later call of [userID]. */
@Keep
data class LoginData(
    @SerializedName("userID") val userID: String,
    @SerializedName("sessionID") val sessionID: String,
    @SerializedName("user") val user: UserInfo,
)
