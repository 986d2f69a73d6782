/*
 * Retrofit description of the notification endpoints: a cursor-paged list that can be narrowed by
 * kind, one call that marks them all read, and one that thanks for a single award by notification
 * id.
 */
package pdb.app.inbox

import pdb.app.network.bean.NoDataResult
import pdb.app.repo.inbox.InboxMessage
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.FeedPage
import pdb.app.network.Result

/** The signed-in user's inbox notifications: a page of them, all read, an award thanked. */
interface InboxNotifyApi {
    @GET("api/v2/inbox/notifications")
    suspend fun notifications(
        @Query("kind") kind: String?,
        @Query("nextCursor") cursor: String,
        @Query("limit") limit: Int,
    ): Result<FeedPage<InboxMessage>>

    @POST("api/v2/inbox/notifications/read")
    suspend fun markAllRead(): NoDataResult

    @POST("api/v2/inbox/notifications/{id}/thank")
    suspend fun thankAward(@Path("id") id: String): NoDataResult
}
