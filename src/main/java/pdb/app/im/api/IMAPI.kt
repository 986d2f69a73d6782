package pdb.app.im.api

import pdb.app.network.Result
import pdb.app.repo.user.BirthYear
import pdb.app.repo.user.BirthYearData
import com.google.gson.annotations.SerializedName
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** The account calls the onboarding makes through the IM service: the birth year. */
interface IMAPI {
    @PUT("/api/v2/users/{userId}/birthYear")
    suspend fun updateBirthYear(
        @Path("userId") userId: String,
        @Body birthYear: BirthYear
    ): Result<BirthYearData>

    /** Accepts the other user's chat request. */
    @POST("/api/v2/chat/requests/accept")
    suspend fun acceptRequest(@Body body: TargetUserID): Result<Any?>

    /** Ignores the other user's chat request. */
    @POST("/api/v2/chat/requests/ignore")
    suspend fun ignoreRequest(@Body body: TargetUserID): Result<Any?>

    /** The latest chat prompts. */
    @GET("/api/v2/chat/prompts/latest")
    suspend fun latestPrompts(): Result<PromptsData>

    data class TargetUserID(@SerializedName("targetUserID") val targetUserID: String)

    data class PromptsData(@SerializedName("results") val result: List<Any>?)
}
