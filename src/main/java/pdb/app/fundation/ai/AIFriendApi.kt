package pdb.app.fundation.ai

import android.os.Parcelable
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import kotlinx.parcelize.Parcelize
import pdb.app.base.router.Router
import pdb.app.network.Language
import pdb.app.network.Result
import pdb.app.network.bean.NoDataResult
import pdb.app.repo.Personality
import retrofit2.http.Body
import retrofit2.http.DELETE
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT
import retrofit2.http.Path

/**
 * An AI friend a user made ([creatorID]); [profile] is the PDB profile it was made from, if any.
 */
@Keep
data class AIFriendInfo(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String? = null,
    @SerializedName("bio") val bio: String? = null,
    @SerializedName("profession") val profession: String? = null,
    @SerializedName("instruction") val instruction: String? = null,
    @SerializedName("avatar") val avatar: String? = null,
    @SerializedName("language") val language: Language? = null,
    @SerializedName("storyTropesEnabled") val storyTropesEnabled: Boolean? = null,
    @SerializedName("profile") val profile: Router.SearchResult? = null,
    @SerializedName("personalities") val personalities: List<Personality>? = null,
    @SerializedName("creatorID") val creatorID: String? = null,
)

/** The profile an AI friend is made from, with its typings (the "codee" argument). */
@Keep
@Parcelize
data class AIRelatedSource(
    val searchResult: Router.SearchResult,
    val typings: List<Personality> = emptyList(),
) : Parcelable

interface AIFriendApi {
    @GET("/api/v2/ai_friends/{id}")
    suspend fun get(@Path("id") id: String): Result<AIFriendInfo>

    @POST("/api/v2/ai_friends")
    suspend fun create(@Body body: Map<String, @JvmSuppressWildcards Any?>): Result<AIFriendInfo>

    /** Stores the fields given in [body] (name, bio, profession, instruction, avatar, storyTropesEnabled). */
    @PUT("/api/v2/ai_friends/{id}")
    suspend fun update(@Path("id") id: String, @Body body: Map<String, @JvmSuppressWildcards Any?>): Result<AIFriendInfo>

    @DELETE("/api/v2/ai_friends/{id}")
    suspend fun delete(@Path("id") id: String): NoDataResult
}
