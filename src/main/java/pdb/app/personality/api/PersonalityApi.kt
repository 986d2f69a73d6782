package pdb.app.personality.api

import pdb.app.network.Result
import pdb.app.network.ResultCursor
import pdb.app.repo.profile.Profile
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query

/** The personality (planet) page's server calls. */
interface PersonalityApi {
    /** The page's header: title, planets beside it and banners. */
    @GET("/api/v2/personalities/{id}")
    suspend fun getPersonality(@Path("id") id: String): Result<PlanetCardData>

    /** The filters of the page's profile wall (categories, each with its subcategories). */
    @GET("/api/v2/personalities/{id}/filters")
    suspend fun getFilters(@Path("id") id: String): Result<PlanetFiltersResult>

    /** The profiles typed as this personality, optionally within one filter. */
    @GET("/api/v2/personalities/{id}/profiles")
    suspend fun getProfiles(
        @Path("id") id: String,
        @Query("source") source: String?,
        @Query("sourceID") sourceID: String?,
        @Query("nextCursor") nextCursor: String,
        @Query("limit") limit: Int,
    ): ResultCursor<List<Profile>>
}
