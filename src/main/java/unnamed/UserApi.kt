/*
 * Declares Retrofit suspend endpoints for profile edits, follows and blocks, coins, visits,
 * moments and settings, each mapping to one HTTP request. Paths start with a slash, so Retrofit
 * resolves them against the base URL's host root, not any base path. Each @Path name must match a
 * brace placeholder in its template, or Retrofit throws when parsing the method. Non-2xx responses
 * make these calls throw HttpException and transport failures throw IOException, so callers must
 * catch besides reading the returned wrapper.
 */
package unnamed

import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.network.ShownBody
import pdb.app.network.UserConfigs
import pdb.app.network.aws.AWSUploadFormDataV2
import pdb.app.network.aws.UploadSignedReqBody
import pdb.app.network.bean.EnableBody
import pdb.app.network.bean.NoDataResult
import pdb.app.repo.analysis.VoteReqBody
import pdb.app.repo.audios.AudioData
import pdb.app.repo.auth.OnBoardingData
import pdb.app.repo.user.AgeStatusData
import pdb.app.repo.user.AppliedBody
import pdb.app.repo.user.AudioBody
import pdb.app.repo.user.AvatarImageData
import pdb.app.repo.user.BgImageData
import pdb.app.repo.user.BirthYear
import pdb.app.repo.user.BirthYearData
import pdb.app.repo.user.CoinResult
import pdb.app.repo.user.CoinTransaction
import pdb.app.repo.user.DivisionIDBody
import pdb.app.repo.user.EditProfileProgressData
import pdb.app.repo.user.FeelingStatus
import pdb.app.repo.user.FollowRelationStatus
import pdb.app.repo.user.GenderBody
import pdb.app.repo.user.GenderStatusData
import pdb.app.repo.user.InstitutionBody
import pdb.app.repo.user.InstitutionData
import pdb.app.repo.user.Interest
import pdb.app.repo.user.LangLocale
import pdb.app.repo.user.Moment
import pdb.app.repo.user.OnlineShowBody
import pdb.app.repo.user.OnlineUserDetailData
import pdb.app.repo.user.PronounBody
import pdb.app.repo.user.RegionShowBody
import pdb.app.repo.user.RelationshipStatusData
import pdb.app.repo.user.UpdateBioBody
import pdb.app.repo.user.UpdateFromBody
import pdb.app.repo.user.UpdateUserInfoResult
import pdb.app.repo.user.UpdateUserSettingBody
import pdb.app.repo.user.UpdateUsernameBody
import pdb.app.repo.user.User
import pdb.app.repo.user.UserActivityResult
import pdb.app.repo.user.UserDivisionData
import pdb.app.repo.user.UserDivisionListData
import pdb.app.repo.user.UserId
import pdb.app.repo.user.UserInfoResult
import pdb.app.repo.user.UserRegionData
import pdb.app.repo.user.UserRelation
import pdb.app.repo.user.UserSettingData
import pdb.app.repo.user.UserSimilarRolesData
import pdb.app.repo.user.Visitor
import pdb.app.repo.user.WorkBody

import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.Headers
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

interface UserApi {
    /**
     * Returns signed upload form data for the file described by UploadSignedReqBody; no image is
     * sent here, and updateAvatar is the separate PUT carrying an ImageBody.
     */
    @POST("/api/v2/users/{userId}/avatar_endpoints")
    suspend fun requestAvatarUpload(
        @Path("userId") userId: String,
        @Body body: UploadSignedReqBody,
    ): Result<AWSUploadFormDataV2>

    @PUT("/api/v2/users/{userId}/avatar")
    suspend fun updateAvatar(
        @Path("userId") userId: String,
        @Body body: ImageBody,
    ): Result<AvatarImageData>

    /**
     * Mirrors the avatar pair: this POST returns AWSUploadFormDataV2, and updateBgImage is the
     * separate PUT carrying an ImageBody.
     */
    @POST("/api/v2/users/{userId}/bg_image_endpoints")
    suspend fun requestBgImageUpload(
        @Path("userId") userId: String,
        @Body body: UploadSignedReqBody,
    ): Result<AWSUploadFormDataV2>

    @PUT("/api/v2/users/{userId}/bg_image")
    suspend fun updateBgImage(
        @Path("userId") userId: String,
        @Body body: ImageBody,
    ): Result<BgImageData>

    /**
     * Sends a FeelingStatus, but the response is typed as RelationshipStatusData, so callers read
     * the result through that type.
     */
    @PUT("/api/v2/users/{userId}/feeling")
    suspend fun updateFeeling(
        @Path("userId") userId: String,
        @Body status: FeelingStatus,
    ): Result<RelationshipStatusData>

    @PUT("/api/v2/users/{id}/institution")
    suspend fun updateInstitution(
        @Path("id") userId: String,
        @Body institutionBody: InstitutionBody
    ): NoDataResult

    @PUT("/api/v2/users/{userId}/pronouns")
    suspend fun updatePronouns(
        @Path("userId") userId: String,
        @Body body: PronounBody
    ): Result<GenderStatusData>

    @PUT("/api/v2/users/{userId}/gender")
    suspend fun updateGender(
        @Path("userId") userId: String,
        @Body genderBody: GenderBody
    ): Result<GenderStatusData>

    @PUT("/api/v2/users/{userId}/age_shown")
    suspend fun updateAgeShown(
        @Path("userId") userId: String,
        @Body shown: ShownBody
    ): Result<AgeStatusData>

    /**
     * updateRegionShown and updateRegionVisibility PUT to the same region_shown path with
     * different bodies, ShownBody here and RegionShowBody below, and both decode UserRegionData.
     */
    @PUT("/api/v2/users/{userId}/region_shown")
    suspend fun updateRegionShown(
        @Path("userId") userId: String,
        @Body shown: ShownBody
    ): Result<UserRegionData>

    @PUT("/api/v2/users/{userId}/region_shown")
    suspend fun updateRegionVisibility(
        @Path("userId") userId: String,
        @Body body: RegionShowBody,
    ): Result<UserRegionData>

    @GET("/api/v2/users/{id}/works")
    suspend fun getWorks(@Path("id") userId: String): Result<WorkBody>

    @PUT("/api/v2/users/{id}/works")
    suspend fun updateWorks(
        @Path("id") userId: String,
        @Body workBody: WorkBody
    ): NoDataResult

    /**
     * This PUT decodes the list type UserDivisionListData while the GET below decodes
     * UserDivisionData, so the two calls on one path yield different types.
     */
    @PUT("/api/v2/users/{userId}/admin_divisions")
    suspend fun updateAdminDivisions(
        @Path("userId") userId: String,
        @Body divisionID: DivisionIDBody,
    ): Result<UserDivisionListData>

    @GET("/api/v2/users/{userId}/admin_divisions")
    suspend fun getAdminDivisions(
        @Path("userId") userId: String,
    ): Result<UserDivisionData>

    /**
     * nextCursor is required and always sent; query defaults to null, which Retrofit drops, and
     * limit defaults to 10, so passing only userId and c sends nextCursor=c&limit=10.
     */
    @GET("/api/v2/users/{userId}/following")
    suspend fun queryFollowingUser(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
        @Query("query") query: String? = null,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<User>>

    @GET("/api/v2/users/{userId}/followers")
    suspend fun queryFollowerUser(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
        @Query("query") query: String? = null,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<User>>

    /**
     * The blockedUid placeholder binds to the parameter blockUid; the caller's own id fills myUid,
     * and this DELETE has no body.
     */
    @DELETE("/api/v2/users/{myUid}/blocked/{blockedUid}")
    suspend fun unblockUser(
        @Path("myUid") myUid: String,
        @Path("blockedUid") blockUid: String
    ): Result<UserRelation>

    @POST("/api/v2/users/{myUid}/blocked")
    suspend fun blockUser(
        @Path("myUid") myUid: String,
        @Body beBlockedUser: UserId
    ): Result<UserRelation>

    /**
     * The userId placeholder receives myUid, the follower, while the followed user travels as a
     * UserId body encoded as JSON.
     */
    @Headers("Content-Type: application/json")
    @POST("/api/v2/users/{userId}/following")
    suspend fun followUser(
        @Path("userId") myUid: String,
        @Body targetUserId: UserId,
    ): Result<FollowRelationStatus>

    /**
     * Carries the same fixed Content-Type header as followUser although this DELETE sends no body;
     * the target id is a path segment.
     */
    @Headers("Content-Type: application/json")
    @DELETE("/api/v2/users/{userId}/following/{targetUserId}")
    suspend fun unfollowUser(
        @Path("userId") myUid: String,
        @Path("targetUserId") targetUserId: String,
    ): Result<FollowRelationStatus>

    /**
     * Returns UpdateUserInfoResult directly rather than a Result wrapper, as do updateFrom and
     * updateUsername.
     */
    @PUT("/api/v2/users/{userId}/bio")
    suspend fun updateBio(
        @Path("userId") userId: String,
        @Body body: UpdateBioBody,
    ): UpdateUserInfoResult

    /**
     * The parameter targetUserId fills the userId placeholder; interests come back in a
     * ResultCursor, yet this call takes no cursor or limit.
     */
    @GET("/api/v2/users/{userId}/interests")
    suspend fun getInterests(
        @Path("userId") targetUserId: String,
    ): ResultCursor<List<Interest>>

    @PUT("/api/v2/users/{userId}/from")
    suspend fun updateFrom(
        @Path("userId") userId: String,
        @Body body: UpdateFromBody,
    ): UpdateUserInfoResult

    @PUT("/api/v2/users/{userId}/page_vote_apply")
    suspend fun applyPageVote(
        @Path("userId") userId: String,
        @Body applied: AppliedBody,
    ): NoDataResult

    @GET("/api/v2/users/{id}/edit_profile_progress")
    suspend fun getEditProfileProgress(
        @Path("id") id: String,
    ): Result<EditProfileProgressData>

    @GET("/api/v2/users/{user_id}")
    suspend fun getUser(@Path("user_id") userId: String): UserInfoResult

    /**
     * The template ends with a slash, so the request path is .../username/ with the trailing slash
     * kept as written.
     */
    @PUT("/api/v2/users/{userId}/username/")
    suspend fun updateUsername(
        @Path("userId") userId: String,
        @Body body: UpdateUsernameBody
    ): UpdateUserInfoResult


    /**
     * Coin endpoints sit under /api/v2/coins rather than /api/v2/users but still key on the user
     * id.
     */
    @GET("/api/v2/coins/{userId}")
    suspend fun getCoins(@Path("userId") userId: String): Result<CoinResult>

    /**
     * Paged by nextCursor alone; unlike the follow lists it has no limit parameter, so no limit
     * query is ever sent.
     */
    @GET("/api/v2/coins/{userId}/transactions")
    suspend fun getCoinTransactions(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
    ): ResultCursor<List<CoinTransaction>>

    /**
     * sort defaults to null and is then omitted; limit defaults to 10, so getVisitUsers(id, c)
     * sends nextCursor=c&limit=10.
     */
    @GET("/api/v2/users/{userId}/visits")
    suspend fun getVisitUsers(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
        @Query("sort") sort: String? = null,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<Visitor>>

    @PUT("/api/v2/users/{userId}/show_online")
    suspend fun updateShowOnline(
        @Path("userId") userId: String,
        @Body onlineShowBody: OnlineShowBody
    ): NoDataResult


    /**
     * The only call here with no path or query parameters.
     */
    @GET("/api/v2/onboarding/check")
    suspend fun getOnboardingCheck(): Result<OnBoardingData>

    @GET("/api/v2/users/{userId}/configs")
    suspend fun getConfigs(
        @Path("userId") userId: String,
    ): Result<UserConfigs>

    @GET("/api/v2/users/{userId}/moments")
    suspend fun getUserMoments(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<Moment>>

    @GET("/api/v2/users/{user_id}/activities")
    suspend fun getUserActivities(@Path("user_id") userId: String): UserActivityResult

    /**
     * postPaperPlane has no default, so callers must pass it; null leaves the query out, while a
     * value such as 1 appends postPaperPlane=1.
     */
    @PUT("/api/v2/users/{userId}/voice_message")
    suspend fun updateVoiceMessage(
        @Path("userId") userId: String,
        @Body audioBody: AudioBody,
        @Query("postPaperPlane") postPaperPlane: Int?,
    ): Result<AudioData>

    @GET("/api/v2/users/{id}/institution")
    suspend fun getInstitution(@Path("id") userId: String): Result<InstitutionData>

    @PUT("/api/v2/users/{userId}/locale")
    suspend fun updateLocale(
        @Path("userId") userId: String,
        @Body settings: LangLocale
    ): NoDataResult

    /**
     * getSettings and updateSettings share one path but differ in type: UserSettingData is read,
     * UpdateUserSettingBody is written.
     */
    @GET("/api/v2/users/{userId}/settings")
    suspend fun getSettings(@Path("userId") userId: String): Result<UserSettingData>

    @PUT("/api/v2/users/{userId}/settings")
    suspend fun updateSettings(
        @Path("userId") userId: String,
        @Body setting: UpdateUserSettingBody
    ): NoDataResult

    @PUT("/api/v2/users/{userId}/chat_translation")
    suspend fun updateChatTranslation(
        @Path("userId") userId: String,
        @Body shown: EnableBody
    ): NoDataResult

    @PUT("/api/v2/users/{userId}/birthYear")
    suspend fun updateBirthYear(
        @Path("userId") userId: String,
        @Body birthYear: BirthYear
    ): Result<BirthYearData>

    /**
     * No user id in the path; source, sourceID and nextCursor are all non-null, so every request
     * sends all three query parameters.
     */
    @GET("/api/v2/users/list/details")
    suspend fun getOnlineUserDetails(
        @Query("source") source: String,
        @Query("sourceID") sourceID: String,
        @Query("nextCursor") nextCursor: String,
    ): Result<OnlineUserDetailData>

    /**
     * Both ids are path segments, so deleting a moment needs the owner id as well as the moment
     * id.
     */
    @DELETE("/api/v2/users/{userId}/moments/{momentId}")
    suspend fun deleteMoment(
        @Path("userId") userId: String,
        @Path("momentId") momentId: String,
    ): NoDataResult

    @PUT("/api/v2/users/{userId}/personality")
    suspend fun updatePersonality(
        @Path("userId") userId: String,
        @Body voteReqBody: VoteReqBody
    ): NoDataResult

    /**
     * Keyed by user id under /api/v2/similar_roles rather than the users tree.
     */
    @GET("/api/v2/similar_roles/{userId}")
    suspend fun getSimilarRoles(@Path("userId") userId: String): Result<UserSimilarRolesData>

}
