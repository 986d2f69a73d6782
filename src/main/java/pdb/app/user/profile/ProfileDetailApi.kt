/*
 * Declares the Retrofit call that fetches one profile by id; its data may be null.
 */
package pdb.app.user.profile

import pdb.app.network.Result
import pdb.app.repo.profile.ProfileData
import retrofit2.http.GET
import retrofit2.http.Path

/** A PDB profile's page. */
interface ProfileDetailApi {
    @GET("/api/v2/profiles/{id}")
    suspend fun profile(@Path("id") id: String): Result<ProfileData?>
}
