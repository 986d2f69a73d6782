package unnamed

import pdb.app.network.Result
import pdb.app.repo.board.Board
import pdb.app.repo.community.FeedData
import pdb.app.repo.post.CanMakePostData
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/**
 * A board's page: the board, what the signed-in user may post on it and its posts (also listed by a
 * PDB profile's community tab).
 */
interface BoardApi {
    @GET("api/v2/boards/{id}")
    suspend fun getBoard(@Path("id") id: String): Result<Board?>

    @GET("api/v2/boards/{id}/post_permission")
    suspend fun canMakePost(@Path("id") id: String): Result<CanMakePostData>

    @GET("api/v2/boards/{boardId}/posts")
    suspend fun boardPosts(
        @Path("boardId") boardId: String,
        @Query("sort") sort: String,
        @Query("range") range: String?,
        @Query("nextCursor") cursor: String?,
    ): Result<FeedPage<FeedData>>

    @GET("api/v2/community/boards/followed")
    suspend fun getFollowedBoards(@Query("nextCursor") cursor: String?): Result<FollowedBoards>
}
