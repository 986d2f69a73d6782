package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import retrofit2.http.GET
import retrofit2.http.Query

/** Share links of the app's content (a user, a board...). */
interface ShareApi {
    @GET("api/v2/share/link")
    suspend fun getShareLink(@Query("source") source: String, @Query("id") id: String?): Result<ShareLinkData>
}

/** A share link; [found] is false when the server has none for the content. */
@Keep
data class ShareLinkData(
    @SerializedName("found") val found: Boolean = false,
    @SerializedName("link") val url: String? = null,
) {
    fun link(): String = url.orEmpty()
}
