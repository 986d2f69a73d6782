package unnamed

import pdb.app.network.Result
import pdb.app.search.bean.SearchUserResult
import pdb.app.repo.user.User
import retrofit2.http.GET
import retrofit2.http.Query

/** User search by keyword: the plain list and the paged one ([ImageSearchApi] falls back to it). */
interface UserSearchService {
    @GET("/api/v2/search/users")
    suspend fun searchUsers(
        @Query("keyword") keyword: String,
        @Query("nextCursor") nextCursor: String,
    ): Result<List<User>>

    @GET("/api/v2/search/users/paged")
    suspend fun searchUsersPaged(
        @Query("keyword") keyword: String,
        @Query("nextCursor") nextCursor: String,
    ): SearchUserResult
}
