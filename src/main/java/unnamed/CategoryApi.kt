package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import pdb.app.base.ui.ListUiState
import pdb.app.network.ResultCursor
import pdb.app.network.Result
import pdb.app.repo.category.BasicCategoryInfo
import pdb.app.repo.profile.Profile
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** A category page: its info, the top subcategories and its profiles in a sort order. */
interface CategoryApi {
    @GET("api/v2/categories/{id}")
    suspend fun category(@Path("id") id: String): Result<BasicCategoryInfo>

    @GET("api/v2/categories/{id}/subcategories")
    suspend fun subcategories(
        @Path("id") id: String,
        @Query("nextCursor") nextCursor: String?,
        @Query("limit") limit: Int = 20,
    ): ResultCursor<List<BasicCategoryInfo>>

    /** [sort]: one of [SortKeys]' keys. */
    @GET("api/v2/categories/{id}/profiles")
    suspend fun profiles(
        @Path("id") id: String,
        @Query("sort") sort: String,
        @Query("nextCursor") nextCursor: String?,
        @Query("limit") limit: Int = 20,
    ): ResultCursor<List<Profile>>

    companion object
}

/** The category's info: loading, then its data or the error. */
fun CategoryApi.Companion.fetchCategory(api: CategoryApi, id: String): Flow<ContentState<BasicCategoryInfo>> = flow {
    emit(ContentState(status = AdLoadState.LOADING))
    val r = runCatching { api.category(id) }.getOrNull()
    if (r == null || r.error.code.isNotEmpty()) {
        emit(ContentState(status = AdLoadState.ERROR))
    } else {
        emit(ContentState(data = r.data))
    }
}

/** One page of the category's profiles in [sort] order, from [nextCursor] ("" or null: the first). */
fun CategoryApi.Companion.subcategoryPage(api: CategoryApi, id: String, sort: String, nextCursor: String?): Flow<ListUiState<Any>> =
    cursorPage(nextCursor) {
        @Suppress("UNCHECKED_CAST")
        api.profiles(id, sort, it) as ResultCursor<List<Any>>
    }

/** One page of the category's top subcategories. */
fun CategoryApi.Companion.categoryPage(api: CategoryApi, id: String, nextCursor: String?): Flow<ListUiState<BasicCategoryInfo>> =
    cursorPage(nextCursor) { api.subcategories(id, it) }

/**
 * Loading, then the page: a first page replaces the list ([ListUiState.isRefresh]); a page with no
 * next cursor ends the list (no more; "CURSOR_NOT_SET" as its cursor).
 */
fun <T> cursorPage(nextCursor: String?, call: suspend (String?) -> ResultCursor<List<T>>): Flow<ListUiState<T>> = flow {
    val refresh = nextCursor.isNullOrEmpty()
    emit(ListUiState(null, AdLoadState.LOADING, isRefresh = refresh))
    val r = runCatching { call(nextCursor.orEmpty()) }.getOrNull()
    if (r == null || r.error.code.isNotEmpty()) {
        emit(ListUiState(null, AdLoadState.ERROR, isRefresh = refresh))
        return@flow
    }
    val items = r.data.result.orEmpty()
    val next = r.data.cursor.nextCursor
    val state = when {
        refresh && items.isEmpty() -> AdLoadState.EMPTY
        next.isNullOrEmpty() -> AdLoadState.NO_MORE
        else -> AdLoadState.SUCCESS
    }
    emit(ListUiState(items, state, isRefresh = refresh, nextCursor = next.takeUnless { it.isNullOrEmpty() } ?: "CURSOR_NOT_SET"))
}
