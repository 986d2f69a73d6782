package pdb.app.profilebase.post

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.repo.board.Board
import pdb.app.repo.post.ContentFunction
import pdb.app.repo.post.PostData
import pdb.app.repo.post.PostImage
import pdb.app.repo.post.PostReply
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * Making and editing posts: the boards the user can post to, a post's images, the post itself; a
 * post and its replies for its page.
 */
interface PostApi {
    @GET("api/v2/posts/boards")
    suspend fun postableBoards(
        @Query("keyword") keyword: String?,
        @Query("nextCursor") cursor: String?,
        @Query("limit") limit: Int = 20,
    ): ResultCursor<List<Board>>

    @POST("api/v2/posts/images")
    suspend fun uploadImage(@Body body: PostImageBody): Result<PostImage>

    @POST("api/v2/boards/{boardId}/posts")
    suspend fun createPost(@Path("boardId") boardId: String, @Body body: PostBody): Result<PostData>

    /** A post by its id alone (a post's page, a link without its board). */
    @GET("api/v2/posts/{postId}")
    suspend fun post(@Path("postId") postId: String): Result<PostData>

    /** A post's replies, newest first, a page at a time. */
    @GET("api/v2/posts/{postId}/replies")
    suspend fun replies(
        @Path("postId") postId: String,
        @Query("nextCursor") cursor: String?,
        @Query("limit") limit: Int = 20,
    ): ResultCursor<List<PostReply>>

    @PUT("api/v2/boards/{boardId}/posts/{postId}")
    suspend fun updatePost(
        @Path("boardId") boardId: String,
        @Path("postId") postId: String,
        @Body body: PostBody,
    ): Result<PostData>
}

/** A post's title, text and images as they are sent. */
@Keep
data class PostBody(
    @SerializedName("title") val title: String,
    @SerializedName("content") val content: String,
    @SerializedName("images") val images: List<PostImage>,
    @SerializedName("functionList") val functionList: List<ContentFunction>? = null,
)

/** An image file sent for a post: its bytes in Base64 and its pixel size. */
@Keep
data class PostImageBody(
    @SerializedName("data") val data: String,
    @SerializedName("width") val width: Int,
    @SerializedName("height") val height: Int,
)
