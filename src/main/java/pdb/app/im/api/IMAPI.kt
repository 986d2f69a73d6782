package pdb.app.im.api

import pdb.app.network.Result
import pdb.app.repo.user.BirthYear
import pdb.app.repo.user.BirthYearData
import retrofit2.http.Body
import retrofit2.http.PUT
import retrofit2.http.Path

/** The account calls the onboarding makes through the IM service: the birth year. */
interface IMAPI {
    @PUT("/api/v2/users/{userId}/birthYear")
    suspend fun updateBirthYear(
        @Path("userId") userId: String,
        @Body birthYear: BirthYear
    ): Result<BirthYearData>
}
