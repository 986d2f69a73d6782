package pdb.app.search.result

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.network.bean.Image
import pdb.app.personality.api.Filter
import pdb.app.repo.board.Board
import pdb.app.repo.user.User
import pdb.app.search.bean.SearchProfileV2
import pdb.app.search.bean.SearchSuggestion
import pdb.app.search.bean.TopSearchProfile
import retrofit2.http.GET
import retrofit2.http.Query
import unnamed.ProfileListItem
import unnamed.RecommendItem

/** The search result page's server calls, one per tab, paged by [nextCursor]. */
interface SearchResultApi {
    /** Profiles whose name holds [keyword], within up to two filters and the search context. */
    @GET("/api/v2/search/profiles")
    suspend fun searchProfiles(
        @Query("keyword") keyword: String,
        @Query("filter1") filter1: String?,
        @Query("filter2") filter2: String?,
        @Query("contextType") contextType: String?,
        @Query("contextID") contextId: String?,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int,
    ): ResultCursor<List<SearchProfileV2>>

    /** The profile tab's filters: categories with their subcategories. */
    @GET("/api/v2/search/profiles/filters")
    suspend fun profileFilters(): Result<List<Filter>>

    @GET("/api/v2/search/subcategories")
    suspend fun searchSubcategories(
        @Query("keyword") keyword: String,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int,
    ): ResultCursor<List<SearchSubcategory>>

    @GET("/api/v2/search/boards")
    suspend fun searchBoards(
        @Query("keyword") keyword: String,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int,
    ): ResultCursor<List<Board>>

    /** Keywords suggested for the text typed so far. */
    @GET("/api/v2/search/suggestions")
    suspend fun suggestions(@Query("keyword") keyword: String): Result<List<SearchSuggestion>>

    @GET("/api/v2/search/categories")
    suspend fun categories(@Query("nextCursor") nextCursor: String, @Query("limit") limit: Int): ResultCursor<List<SearchCategory>>

    /** The premium users who keep the server running, and for how many days. */
    @GET("/api/v2/search/power_server")
    suspend fun powerServer(): Result<PowerServerData>
}

/** A subcategory (profile list) found by the search, as its row shows it. */
@Keep
data class SearchSubcategory(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("group") val group: String? = null,
    @SerializedName("profileCount") val profileCount: Int = 0,
) : ProfileListItem {
    override fun id() = id
    override fun name() = name
    override fun title(context: Context) = name
    override fun coverUrls(): List<String>? = image?.picURL?.let { listOf(it) }
    override fun countDesc() = "$profileCount profiles"
    override fun countInfo() = profileCount
    override fun profileId(): String? = null
    override fun desc(): String? = group
}

/** A category of the search page's category list. */
@Keep
data class SearchCategory(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: Image? = null,
)

@Keep
data class PowerServerData(
    @SerializedName("days") val days: Int = 0,
    @SerializedName("users") val users: List<User> = emptyList(),
)
