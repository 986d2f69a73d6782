/*
 * Searches users by keyword on the IO dispatcher. It calls searchUsers first and falls back to
 * searchUsersPaged only when that call throws, logging the failure. Both answers are returned as
 * ResultCursor.
 */
package unnamed

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import pdb.app.network.ResultCursor
import pdb.app.network.ResultData
import pdb.app.network.bean.Cursor
import pdb.app.repo.user.User
import retrofit2.create
import unnamed.AppLog as AppLogger

class ImageSearchApi {
    /**
     * The service is created on first use from the shared TokenStore Retrofit instance.
     */
    private val api by lazy { TokenStore.retrofit.create<UserSearchService>() }

    suspend fun searchUsers(
        keyword: String,
        nextCursor: String?,
    ): ResultCursor<List<User>> = withContext(Dispatchers.IO) {
        // Try the plain search first and fall back to the paged search if it fails
        (runCatching {
            // A null cursor is sent as an empty string.
            val res = api.searchUsers(keyword, nextCursor ?: "")
            // The plain search returns only a list, so it is given a Cursor(0, "") to fit the
            // paged ResultCursor shape.
            ResultCursor(
                ResultData(
                    0,
                    Cursor(0, ""),
                    res.data
                ),
                res.error
            )
        }.onFailure { AppLogger.error(throwable = it) }
            .getOrNull() ?: api.searchUsersPaged(keyword, nextCursor ?: "").let { ResultCursor(it.data, it.error) })
    }
}
