package pdb.app.repo.auth

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.bean.NoDataResult
import pdb.app.repo.user.UserInfo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.Header
import retrofit2.http.POST
import retrofit2.http.Path

/** Sign-in: trades an account's credentials for a session of the user. */
interface AuthApi {
    @POST("/api/v2/auth/email")
    suspend fun loginWithEmail(@Body body: EmailLoginBody): Result<LoginData?>

    /** Signs in with the token that Google sign-in hands back for the chosen account. */
    @POST("/api/v2/auth/google")
    suspend fun loginWithGoogle(@Body body: GoogleLoginBody): Result<LoginData?>

    /** Schedules the deletion of the signed-in account, 30 days on. */
    @POST("/api/v2/users/{userId}/deletion")
    suspend fun deleteAccount(@Path("userId") userId: String): Result<AccountDeletion?>

    /** Cancels a scheduled deletion, with the session of a sign-in not yet kept ("Bearer <id>"). */
    @DELETE("/api/v2/users/{userId}/deletion")
    suspend fun reactivateAccount(@Path("userId") userId: String, @Header("Authorization") session: String): NoDataResult
}

/** When a scheduled deletion takes effect (ms since the epoch). */
@Keep
data class AccountDeletion(@SerializedName("deleteAt") val deleteAt: Long)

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
