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

    /** Signs in with the token that Google sign-in hands back for the chosen account. */
    @POST("/api/v2/auth/google")
    suspend fun loginWithGoogle(@Body body: GoogleLoginBody): Result<LoginData?>
}

@Keep
data class GoogleLoginBody(@SerializedName("idToken") val idToken: String)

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
