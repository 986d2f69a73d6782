package pdb.app.im.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.ResultCursor
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.GroupChatInfo

/** The group chats' own calls: recommended groups (paged by cursor) and joining one. */
interface GroupChatApi {
    @GET("/api/v2/groups/recommend")
    suspend fun fetchRecommendGroups(
        @Query("nextCursor") cursor: String? = null,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<RecommendGroupChat>>

    @POST("/api/v2/groups/{groupId}/join")
    suspend fun joinGroup(@Path("groupId") groupId: String, @Body body: Map<String, String>): Result<Any?>
}

@Keep
data class RecommendGroupChat(
    @SerializedName("groupChat") val groupChat: GroupChatInfo,
    @SerializedName("needWatch") val needWatch: Boolean?,
    @SerializedName("showAward") val showAward: Boolean?,
)
