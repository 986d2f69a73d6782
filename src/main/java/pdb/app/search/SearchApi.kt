package pdb.app.search

import pdb.app.network.Result
import pdb.app.search.bean.TopSearchData
import retrofit2.http.GET
import retrofit2.http.Query

/** The search's server calls (the user search is `unnamed.UserSearchService`). */
interface SearchApi {
    /** The profiles, subcategories and boards whose name holds [keyword]. */
    @GET("/api/v2/search/top")
    suspend fun searchTop(@Query("keyword") keyword: String): Result<TopSearchData>
}
