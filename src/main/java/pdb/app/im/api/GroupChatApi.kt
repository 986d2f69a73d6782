/*
 * Declares the Retrofit endpoints for discovering, creating and administering group chats, plus
 * the Gson request and response types they carry. Recommended groups are paged by passing back a
 * cursor; member, mod and unban changes all send a MembersBody of user ids to add or remove. The
 * data types are marked @Keep so code shrinking does not remove or rename them.
 */
package pdb.app.im.api

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.base.router.Router
import pdb.app.network.bean.NoDataResult
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.GroupChatInfo
import unnamed.GroupMember

/**
 * The group chats' own calls: recommended groups (paged by cursor), joining one, and creating and
 * managing a group (its info, members, mods and bans).
 */
interface GroupChatApi {
    /**
     * Retrofit leaves a null cursor out of the query, which asks for the first page; a later
     * cursor continues from there, 10 groups at a time unless limit says otherwise.
     */
    @GET("/api/v2/groups/recommend")
    suspend fun fetchRecommendGroups(
        @Query("nextCursor") cursor: String? = null,
        @Query("limit") limit: Int = 10,
    ): ResultCursor<List<RecommendGroupChat>>

    @POST("/api/v2/groups/{groupId}/join")
    suspend fun joinGroup(@Path("groupId") groupId: String, @Body body: Map<String, String>): Result<Any?>

    @POST("/api/v2/groups")
    suspend fun createGroup(@Body body: CreateGroupBody): Result<GroupInfo>

    @GET("/api/v2/groups/{groupId}")
    suspend fun getGroup(@Path("groupId") groupId: String): Result<GroupInfo>

    @PUT("/api/v2/groups/{groupId}")
    suspend fun updateGroup(@Path("groupId") groupId: String, @Body body: Map<String, @JvmSuppressWildcards Any>): Result<GroupInfo>

    @DELETE("/api/v2/groups/{groupId}")
    suspend fun disband(@Path("groupId") groupId: String): NoDataResult

    @POST("/api/v2/groups/{groupId}/leave")
    suspend fun leave(@Path("groupId") groupId: String, @Body body: Map<String, Boolean>): NoDataResult

    @GET("/api/v2/groups/{groupId}/invite_link")
    suspend fun inviteLink(@Path("groupId") groupId: String): Result<GroupInviteLink>

    @GET("/api/v2/groups/{groupId}/members")
    suspend fun members(@Path("groupId") groupId: String): Result<List<GroupMember>>

    @GET("/api/v2/groups/{groupId}/candidates")
    suspend fun candidates(@Path("groupId") groupId: String): Result<List<GroupMember>>

    /**
     * One request both adds and removes members, using the two id lists of MembersBody together.
     */
    @POST("/api/v2/groups/{groupId}/members")
    suspend fun updateMembers(@Path("groupId") groupId: String, @Body body: MembersBody): NoDataResult

    @POST("/api/v2/groups/{groupId}/mods")
    suspend fun updateMods(@Path("groupId") groupId: String, @Body body: MembersBody): NoDataResult

    @GET("/api/v2/groups/{groupId}/banned")
    suspend fun bannedUsers(@Path("groupId") groupId: String): Result<List<GroupMember>>

    @POST("/api/v2/groups/{groupId}/unban")
    suspend fun unban(@Path("groupId") groupId: String, @Body body: MembersBody): NoDataResult
}

/** A group with the signed-in user's role in it ("admin", "mod", "member", or null) and mute. */
@Keep
data class GroupInfo(
    @SerializedName("groupChat") val groupChat: GroupChatInfo,
    @SerializedName("role") val role: String?,
    @SerializedName("isMuted") val isMuted: Boolean?,
)

@Keep
data class CreateGroupBody(
    @SerializedName("name") val name: String,
    @SerializedName("icon") val icon: String?,
    @SerializedName("relatedSource") val relatedSource: Router.SearchResult?,
    @SerializedName("language") val language: String?,
    @SerializedName("isPublic") val isPublic: Boolean,
)

/**
 * Both lists default to empty, so a body with only additions still sends "remove" as an empty
 * array rather than null.
 */
@Keep
data class MembersBody(
    @SerializedName("add") val add: List<String> = emptyList(),
    @SerializedName("remove") val remove: List<String> = emptyList(),
)

@Keep
data class GroupInviteLink(@SerializedName("link") val link: String)

/**
 * needWatch and showAward are nullable; when the server omits them Gson leaves them null, not
 * false.
 */
@Keep
data class RecommendGroupChat(
    @SerializedName("groupChat") val groupChat: GroupChatInfo,
    @SerializedName("needWatch") val needWatch: Boolean?,
    @SerializedName("showAward") val showAward: Boolean?,
)
