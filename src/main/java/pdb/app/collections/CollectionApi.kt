/*
 * Declares the Retrofit endpoints for one collection and for a user's saved profiles and profile
 * lists. Each endpoint is a suspend call, so callers run it in a coroutine. Reads return a Result
 * wrapper, and writes return a NoDataResult. Item and saved lists come back one FeedPage at a
 * time, keyed by a nextCursor query. The two body classes are serialized by Gson under their
 * SerializedName keys, and @Keep stops shrinking from removing them.
 */
package pdb.app.collections

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.bean.NoDataResult
import pdb.app.repo.collections.CollectionInfo
import pdb.app.repo.collections.CollectionItem
import pdb.app.repo.profile.Profile
import pdb.app.repo.profile.Subcategory
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.FeedPage

/**
 * PUT body of edit; the name is required on every edit, while the description may be null.
 */
@Keep
data class CollectionEditBody(
    @SerializedName("name") val name: String,
    @SerializedName("description") val description: String?,
)

/**
 * POST body of like; the wanted state travels in the body, so one endpoint serves both values.
 */
@Keep
data class CollectionLikeBody(@SerializedName("like") val like: Boolean)

/** A collection, its items, and a user's saved profiles and profile lists. */
interface CollectionApi {
    /**
     * The data type is nullable, so a successful result may carry no collection.
     */
    @GET("api/v2/collections/{id}")
    suspend fun collection(@Path("id") id: String): Result<CollectionInfo?>

    /**
     * The cursor is sent as nextCursor on every call, and limit is passed as the page size.
     */
    @GET("api/v2/collections/{id}/items")
    suspend fun items(@Path("id") id: String, @Query("nextCursor") cursor: String, @Query("limit") limit: Int): Result<FeedPage<CollectionItem>>

    @DELETE("api/v2/collections/{id}/items/{item}")
    suspend fun removeItem(@Path("id") id: String, @Path("item") itemId: String): NoDataResult

    @POST("api/v2/collections/{id}/like")
    suspend fun like(@Path("id") id: String, @Body body: CollectionLikeBody): NoDataResult

    @PUT("api/v2/collections/{id}")
    suspend fun edit(@Path("id") id: String, @Body body: CollectionEditBody): NoDataResult

    @DELETE("api/v2/collections/{id}")
    suspend fun delete(@Path("id") id: String): NoDataResult

    /** The user's saved profiles in the order of [sort] (a sort option id). */
    @GET("api/v2/users/{id}/collections/profiles")
    suspend fun savedProfiles(@Path("id") userId: String, @Query("sort") sort: Int, @Query("nextCursor") cursor: String, @Query("limit") limit: Int): Result<FeedPage<Profile>>

    /** The user's saved profile lists of the kind [filter] (a filter option id, 201 all). */
    @GET("api/v2/users/{id}/collections/subcategories")
    suspend fun savedSubcategories(@Path("id") userId: String, @Query("filter") filter: Int, @Query("nextCursor") cursor: String, @Query("limit") limit: Int): Result<FeedPage<Subcategory>>
}
