/*
 * Declares the Retrofit endpoints for comments, as suspend functions that callers run inside a
 * coroutine. Analysis calls are keyed by profile and analysis id, and post calls by board and post
 * id. Lists are read a page at a time through the nextCursor query and come back as ResultCursor.
 * Writes return the changed item in Result, or a NoDataResult when there is nothing to return.
 * CommentReplyBody is the JSON body of a reply to an analysis, and Gson maps its fields to
 * parentID, content and rootID.
 */
package unnamed

import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.network.bean.NoDataResult
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.common.VoteType
import pdb.app.repo.post.PostReplyData
import pdb.app.repo.post.PostReplyReqBody
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Comments: the analyses of a profile with their replies and votes, and the replies and votes of a
 * board's posts.
 */
interface CommentApi {
    /**
     * One page of a profile's analyses in the order named by sort. The cursor comes from the
     * previous page and limit defaults to 20. Retrofit leaves a null range out of the query, so
     * the default call sends no range.
     */
    @GET("/api/v2/profiles/{profileId}/analyses")
    suspend fun analyses(
        @Path("profileId") profileId: String,
        @Query("sort") sort: String,
        @Query("nextCursor") cursor: String,
        @Query("limit") limit: Int = 20,
        @Query("range") range: String? = null,
    ): ResultCursor<List<AnalysisDetailData>>

    /**
     * One analysis, addressed through the profile it is written on. The result type is nullable,
     * so a caller must handle a missing analysis.
     */
    @GET("/api/v2/profiles/{profileId}/analyses/{id}")
    suspend fun analysis(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
    ): Result<AnalysisDetailData?>

    /** An analysis by its id alone, with the profile it is written on. */
    @GET("/api/v2/analyses/{id}")
    suspend fun analysisById(@Path("id") id: String): Result<AnalysisDetailData?>

    /** The replies of an analysis ([parentId] empty) or of one of its replies. */
    @GET("/api/v2/profiles/{profileId}/analyses/{id}/replies")
    suspend fun replies(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
        @Query("parentID") parentId: String,
        @Query("sort") sort: String,
        @Query("nextCursor") cursor: String,
        @Query("limit") limit: Int = 20,
    ): ResultCursor<List<AnalysisDetailData>>

    /**
     * Posts a new reply under the analysis. The body's parentId and rootId place the reply in its
     * thread, and the created reply comes back.
     */
    @POST("/api/v2/profiles/{profileId}/analyses/{id}/replies")
    suspend fun reply(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
        @Body body: CommentReplyBody,
    ): Result<AnalysisDetailData?>

    /**
     * Replaces the reply replyId with the body's content and returns the reply as edited.
     */
    @PUT("/api/v2/profiles/{profileId}/analyses/{id}/replies/{replyId}")
    suspend fun editReply(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
        @Path("replyId") replyId: String,
        @Body body: CommentReplyBody,
    ): Result<AnalysisDetailData?>

    /**
     * Deletes one reply of the analysis. The response has no data, so the caller updates its own
     * lists.
     */
    @DELETE("/api/v2/profiles/{profileId}/analyses/{id}/replies/{replyId}")
    suspend fun deleteAnalysisReply(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
        @Path("replyId") replyId: String,
    ): NoDataResult

    /** My vote on an analysis ([commentId] empty) or on one of its replies. */
    @PUT("/api/v2/profiles/{profileId}/analyses/{id}/vote")
    suspend fun voteAnalysis(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
        @Query("commentID") commentId: String,
        @Query("voteType") voteType: VoteType,
    ): NoDataResult

    /**
     * Removes my vote. It is addressed by commentID in the same way as voteAnalysis, so the same
     * empty-or-reply rule applies.
     */
    @DELETE("/api/v2/profiles/{profileId}/analyses/{id}/vote")
    suspend fun clearAnalysisVote(
        @Path("profileId") profileId: String,
        @Path("id") id: String,
        @Query("commentID") commentId: String,
    ): NoDataResult

    /**
     * Creates a reply on a board post. The path values are typed nullable, but Retrofit rejects a
     * null path value, so both ids must be set.
     */
    @POST("/api/v2/boards/{boardId}/posts/{postId}/replies")
    suspend fun createReply(
        @Path("boardId") boardId: String?,
        @Path("postId") postId: String?,
        @Body body: PostReplyReqBody,
    ): Result<PostReplyData>

    /**
     * Replaces the content of the post reply replyId, using the same body type as createReply.
     */
    @PUT("/api/v2/boards/{boardId}/posts/{postId}/replies/{replyId}")
    suspend fun updateReply(
        @Path("boardId") boardId: String?,
        @Path("postId") postId: String?,
        @Path("replyId") replyId: String,
        @Body body: PostReplyReqBody,
    ): Result<PostReplyData>

    /**
     * Deletes one reply of a board post.
     */
    @DELETE("/api/v2/boards/{boardId}/posts/{postId}/replies/{replyId}")
    suspend fun deleteReply(
        @Path("boardId") boardId: String?,
        @Path("postId") postId: String?,
        @Path("replyId") replyId: String,
    ): NoDataResult

    /**
     * Deletes a whole board post by its board and post ids.
     */
    @DELETE("/api/v2/boards/{boardId}/posts/{postId}")
    suspend fun deletePost(@Path("boardId") boardId: String?, @Path("postId") postId: String): NoDataResult

    /**
     * Sets my vote on a board post to voteType.
     */
    @PUT("/api/v2/boards/{boardId}/posts/{postId}/vote")
    suspend fun votePost(
        @Path("boardId") boardId: String,
        @Path("postId") postId: String,
        @Query("voteType") voteType: VoteType,
    ): NoDataResult

    /**
     * Sets my vote on one reply of a board post.
     */
    @PUT("/api/v2/boards/{boardId}/posts/{postId}/replies/{replyId}/vote")
    suspend fun voteReply(
        @Path("boardId") boardId: String,
        @Path("postId") postId: String,
        @Path("replyId") replyId: String,
        @Query("voteType") voteType: VoteType,
    ): NoDataResult

    /**
     * Sends a PUT with the given voteType to the same path and verb as votePost.
     */
    @PUT("/api/v2/boards/{boardId}/posts/{postId}/vote")
    suspend fun clearPostVote(
        @Path("boardId") boardId: String,
        @Path("postId") postId: String,
        @Query("voteType") voteType: VoteType,
    ): NoDataResult

    /**
     * Sends a PUT with the given voteType to the same path and verb as voteReply.
     */
    @PUT("/api/v2/boards/{boardId}/posts/{postId}/replies/{replyId}/vote")
    suspend fun clearReplyVote(
        @Path("boardId") boardId: String,
        @Path("postId") postId: String,
        @Path("replyId") replyId: String,
        @Query("voteType") voteType: VoteType,
    ): NoDataResult
}

/**
 * A reply to an analysis: its [content], answering [parentId] (empty for the analysis itself), in
 * the thread of the reply [rootId] (null when it opens a thread).
 */
@androidx.annotation.Keep
data class CommentReplyBody(
    @com.google.gson.annotations.SerializedName("parentID") val parentId: String,
    @com.google.gson.annotations.SerializedName("content") val content: String,
    @com.google.gson.annotations.SerializedName("rootID") val rootId: String? = null,
)
