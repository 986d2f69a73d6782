package pdb.app.profilebase.analysis

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.repo.Personality
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/** One analysis the signed-in user wrote on a profile. */
@Keep
data class MyAnalysis(
    @SerializedName("id") val id: String,
    @SerializedName("profileID") val profileId: String?,
    @SerializedName("content") val content: String?,
)

/** The text of an analysis to add or edit. */
@Keep
data class AnalysisBody(@SerializedName("content") val content: String)

/** One personality system to vote in, with its [types]. */
@Keep
data class VoteSystem(
    @SerializedName("system") val system: String,
    @SerializedName("types") val types: List<Personality>,
)

/** The systems of a profile's vote and the signed-in user's current [picked] typings. */
@Keep
data class ProfileVotes(
    @SerializedName("systems") val systems: List<VoteSystem> = emptyList(),
    @SerializedName("picked") val picked: List<Personality> = emptyList(),
)

/** The typing voted in one system. */
@Keep
data class VoteBody(
    @SerializedName("system") val system: String,
    @SerializedName("personalityID") val personalityId: String,
)

/** A profile's typing vote and the signed-in user's analyses of it. */
interface AnalysisApi {
    @GET("/api/v2/profiles/{profileId}/analyses/mine")
    suspend fun myAnalyses(@Path("profileId") profileId: String): Result<List<MyAnalysis>?>

    @POST("/api/v2/profiles/{profileId}/analyses")
    suspend fun addAnalysis(@Path("profileId") profileId: String, @Body body: AnalysisBody): Result<MyAnalysis?>

    @PUT("/api/v2/profiles/{profileId}/analyses/{id}")
    suspend fun editAnalysis(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
        @Body body: AnalysisBody,
    ): Result<MyAnalysis?>

    @GET("/api/v2/profiles/{profileId}/votes")
    suspend fun votes(@Path("profileId") profileId: String): Result<ProfileVotes?>

    @POST("/api/v2/profiles/{profileId}/votes")
    suspend fun vote(@Path("profileId") profileId: String, @Body body: VoteBody): Result<ProfileVotes?>
}
