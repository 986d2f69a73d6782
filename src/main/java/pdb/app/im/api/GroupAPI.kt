/*
 * Declares the Retrofit calls a group chat's screen makes for messages, reports and joining, plus
 * a flow that fetches the other user of a chat. Every call is a suspend function returning the
 * server's Result wrapper; the flow emits at most one UserInfo.
 */
package pdb.app.im.api

import com.google.gson.annotations.SerializedName
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pdb.app.network.Result
import pdb.app.repo.user.UserInfo
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import unnamed.TokenStore
import unnamed.UserApi

/** A group chat's calls from the chat screen: delete a message, report, join. */
interface GroupAPI {
    @DELETE("/api/v2/groups/{groupId}/messages/{messageId}")
    suspend fun deleteMessage(@Path("groupId") groupId: String, @Path("messageId") messageId: String): Result<Any?>

    /**
     * Same DELETE path and parameters as deleteMessage, so both calls reach the same endpoint.
     */
    @DELETE("/api/v2/groups/{groupId}/messages/{messageId}")
    suspend fun deleteGroupMessage(@Path("groupId") groupId: String, @Path("messageId") messageId: String): Result<Any?>

    @POST("/api/v2/groups/{groupId}/report/users/{userId}")
    suspend fun reportUser(@Path("groupId") groupId: String, @Path("userId") userId: String): Result<Any?>

    @POST("/api/v2/groups/{groupId}/report/messages/{messageId}")
    suspend fun reportMessage(@Path("groupId") groupId: String, @Path("messageId") messageId: String): Result<Any?>

    @POST("/api/v2/groups/{groupId}/join")
    suspend fun joinGroup(@Path("groupId") groupId: String, @Body body: JoinGroupBody): Result<Any?>
}

data class JoinGroupBody(@SerializedName("content") val content: String)

/** The other user of the chat, loaded once (or not at all without an id). */
fun IMAPI.observeTargetUser(targetUserId: String?, refresh: Boolean): Flow<UserInfo> = flow {
    /**
     * A null or empty id ends the flow with no emission, without calling the server.
     */
    if (targetUserId.isNullOrEmpty()) return@flow
    val result = TokenStore.retrofit().create(UserApi::class.java).getUser(targetUserId)
    /**
     * Nothing is emitted when the result carries no data, so collectors must handle a flow that
     * completes empty.
     */
    result.data?.let { emit(it) }
}
