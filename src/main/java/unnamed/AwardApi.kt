/*
 * Declares a Retrofit service for the award endpoints: it fetches, applies, pins and thanks
 * awards, pages a user's received, sent and ranking awards, and lists the users tied to a source.
 * Every call is a suspend function, so Retrofit runs it as a coroutine and returns the decoded
 * body. Sources are addressed by a source plus sourceID pair. Paged calls take a nextCursor string
 * and a limit that defaults to 10.
 */
package unnamed

import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.network.bean.NoDataResult
import pdb.app.repo.award.Award
import pdb.app.repo.award.AwardReceivedResult
import pdb.app.repo.award.AwardSourcePin
import pdb.app.repo.award.AwardSourceUserData
import pdb.app.repo.award.AwardSummaryUserList
import pdb.app.repo.award.AwardUser
import pdb.app.repo.award.SendAwardBody
import pdb.app.repo.award.SentAward
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface AwardApi {
    @GET("/api/v2/awards/list")
    suspend fun getAwardList(
        @Query("source") source: String,
        @Query("sourceID") sourceID: String,
    ): ResultCursor<List<Award>>

    @GET("/api/v2/awards/{id}")
    suspend fun getAward(
        @Path("id") awardID: String,
    ): Result<Award>

    @POST("/api/v2/awards/apply")
    suspend fun applyAward(@Body awardBody: SendAwardBody): Result<Award>

    /**
     * Unless the caller passes another value, the pin is requested with sort=new.
     */
    @GET("/api/v2/awards/pin")
    suspend fun getSourceAwardPin(
        @Query("source") source: String,
        @Query("sourceID") sourceID: String,
        @Query("sort") sort: String = "new",
    ): Result<AwardSourcePin>

    /**
     * This returns AwardReceivedResult itself, not a Result or ResultCursor wrapper like the other
     * calls.
     */
    @GET("/api/v2/awards/user/{userId}/received")
    suspend fun getAwardReceived(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int = 10,
    ): AwardReceivedResult

    @GET("/api/v2/awards/user/{userId}/sent")
    suspend fun getAwardSent(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<SentAward>>

    @GET("/api/v2/awards/user/{userId}/ranking")
    suspend fun getAwardRanking(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<AwardUser>>

    /**
     * The {id} path segment is filled from notificationID, not from an award ID.
     */
    @POST("/api/v2/awards/thanks/{id}")
    suspend fun thankAward(
        @Path("id") notificationID: String
    ): NoDataResult

    @GET("/api/v2/awards/user_list/details")
    suspend fun getSourceUserList(
        @Query("source") source: String,
        @Query("sourceID") sourceID: String,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int = 10,
    ): Result<AwardSourceUserData>

    @GET("/api/v2/awards/user_list/summary")
    suspend fun getSourceUserSummary(
        @Query("source") source: String,
        @Query("sourceID") sourceID: String,
    ): Result<AwardSummaryUserList>
}
