package pdb.app.onboarding.api

import pdb.app.network.bean.NoDataResult
import pdb.app.network.Result
import pdb.app.personality.api.PlanetsData
import pdb.app.repo.auth.UserOnboarding
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.PUT
import retrofit2.http.Path

/** The onboarding's own calls: what it offers, and where the user's choices and flags go. */
interface OnboardingApi {
    @GET("/api/v2/onboarding/categories")
    suspend fun getCategories(): Result<OnboardingCategoriesData>

    @PUT("/api/v2/users/{userId}/onboarding/categories")
    suspend fun updateCategories(@Path("userId") userId: String, @Body body: IdsBody): NoDataResult

    @PUT("/api/v2/users/{userId}/onboarding/interests")
    suspend fun updateInterests(@Path("userId") userId: String, @Body body: IdsBody): NoDataResult

    @GET("/api/v2/onboarding/planets")
    suspend fun getPlanets(): Result<PlanetsData>

    @PUT("/api/v2/users/{userId}/onboarding/planet")
    suspend fun updatePlanet(@Path("userId") userId: String, @Body body: PlanetBody): NoDataResult

    /** The onboarding flags still due; all false once the user is through. */
    @PUT("/api/v2/users/{userId}/onboarding")
    suspend fun updateOnboarding(@Path("userId") userId: String, @Body body: UserOnboarding): NoDataResult
}
