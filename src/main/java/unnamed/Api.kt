package unnamed

import pdb.app.network.ResultCursor
import pdb.app.repo.analysis.AnalysisDetailData
import pdb.app.repo.profile.Profile
import retrofit2.http.GET
import retrofit2.http.Query

/** The home personality tab's calls: the analysis feed and the signed-in user's recently saved profiles. */
interface Api {
    @GET("api/v2/feeds/personality")
    suspend fun loadFeedPage(@Query("nextCursor") cursor: String?): ResultCursor<List<AnalysisDetailData>>

    @GET("api/v2/profiles/saved")
    suspend fun loadSavedProfiles(@Query("nextCursor") cursor: String?): ResultCursor<List<Profile>>
}
