/*
 * Keeps at most one community CMS banner in a state flow that feeds observe. loadBanners asks the
 * server for the "community" position on AppScope and stores the first banner it gets.
 * dismissBanner hides the matching banner locally at once, then sends the dismiss in the
 * background. Errors from either call are logged and never reach the caller.
 */
package unnamed

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.network.CMSBanner
import pdb.app.network.bean.NoDataResult
import pdb.app.network.Result
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface CmsApi {
    @GET("api/v2/cms/banners")
    suspend fun banners(@Query("position") position: String): Result<List<CMSBanner>>

    @POST("api/v2/users/{userId}/cms/banners/{id}/dismiss")
    suspend fun dismiss(@Path("userId") userId: String, @Path("id") id: String): NoDataResult
}

/** The community banner of the CMS as a feed shows it ([data] null when there is none). */
class BannerState(val data: CMSBanner? = null) {
    fun data(): CMSBanner? = data
}

/** The CMS banner over the community feeds: loaded for the signed-in user, dismissed on the server. */
object CmsRepository {
    /**
     * Lazy, so the Retrofit service is built on first use rather than when the object loads.
     */
    private val api by lazy { TokenStore.retrofit().create(CmsApi::class.java) }
    private val state = MutableStateFlow(BannerState())
    val banners: StateFlow<BannerState> = state
    val bannerFlow: StateFlow<BannerState> get() = banners

    fun loadBanners(userId: String?) {
        AppScope.launch {
            // The state changes only when handleError(false) returns false, and an empty list then
            // sets it to no banner through firstOrNull.
            runCatching { api.banners("community") }.onSuccess { r ->
                if (!r.error.handleError(false)) state.value = BannerState(r.data.firstOrNull())
            }.onFailure { AppLog.error("CmsRepository", it) }
        }
    }

    fun dismissBanner(userId: String?, bannerId: String) {
        // Clearing before the request hides the banner at once, and an id that doesn't match
        // leaves the shown banner in place.
        if (state.value.data?.id == bannerId) state.value = BannerState()
        AppScope.launch {
            // A blank user id is sent when userId is null.
            runCatching { api.dismiss(userId.orEmpty(), bannerId).error.handleError() }
                .onFailure { AppLog.error("CmsRepository", it) }
        }
    }
}

typealias CommunityBannerManager = CmsRepository
