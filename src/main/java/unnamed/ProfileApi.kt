package unnamed

import pdb.app.im.api.ChatInfoData
import pdb.app.network.Result
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Retrofit service of the user page's own calls; the account calls are [UserApi]'s.
 */
interface ProfileApi {

    /** The one-to-one chat channel between the user and [targetUserId] ("say hi"). */
    @GET("/api/v2/users/{userId}/chat_info")
    suspend fun getChatInfo(
        @Path("userId") userId: String,
        @Query("targetUserID") targetUserId: String,
    ): Result<ChatInfoData>
}
