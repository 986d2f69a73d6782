/*
 * Declares the Retrofit endpoints that page through a user's database profiles, their profile
 * lists and the boards they joined. Each endpoint returns one ResultCursor page. It also declares
 * UserProfileList, the Gson row model that presents a profile list as a ProfileListItem.
 */
package pdb.app.user.database

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.ResultCursor
import pdb.app.repo.profile.Profile
import pdb.app.repo.board.Board
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Query
import unnamed.ProfileListItem

/** A user's database (the profiles and profile lists they added) and the boards they joined. */
interface UserDatabaseApi {
    /**
     * Retrofit leaves a null sort out of the query. nextCursor is always sent, and
     * UserDatabaseInfoViewModel passes an empty string for the first page.
     */
    @GET("/api/v2/users/{userId}/database/profiles")
    suspend fun getProfiles(
        @Path("userId") userId: String,
        @Query("sort") sort: String?,
        @Query("nextCursor") nextCursor: String,
    ): ResultCursor<List<Profile>>

    /**
     * Has no sort parameter, so lists come back in the order the server chooses.
     */
    @GET("/api/v2/users/{userId}/database/profile_lists")
    suspend fun getProfileLists(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
    ): ResultCursor<List<UserProfileList>>

    @GET("/api/v2/users/{userId}/boards/joined")
    suspend fun getJoinedBoards(
        @Path("userId") userId: String,
        @Query("nextCursor") nextCursor: String,
    ): ResultCursor<List<Board>>
}

/** A profile list of a user's database, as its row shows it. */
@Keep
data class UserProfileList(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("profileCount") val profileCount: Int = 0,
    @SerializedName("covers") val covers: List<String>? = null,
) : ProfileListItem {
    override fun id(): String = id

    override fun name(): String = name

    override fun coverUrls(): List<String>? = covers

    /**
     * Builds plain English text from the count: for example, profileCount 12 gives "12 profiles".
     */
    override fun countDesc(): String = "$profileCount profiles"

    override fun countInfo(): Int = profileCount

    /**
     * Always null for this type.
     */
    override fun profileId(): String? = null
}
