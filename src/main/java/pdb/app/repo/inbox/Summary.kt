package pdb.app.repo.inbox

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.Result
import retrofit2.http.GET

/** The signed-in user's unread counts: chat messages and inbox notifications. */
@Keep
data class Summary(
    @SerializedName("chatUnread") val chatUnread: Int = 0,
    @SerializedName("notificationUnread") val notificationUnread: Int = 0,
) {
    /** Everything unread, for the community tab's badge. */
    fun all(): Int = chatUnread + notificationUnread
}

interface InboxSummaryApi {
    /** The signed-in user's unread counts. */
    @GET("/api/v2/inbox/summary")
    suspend fun summary(): Result<Summary?>
}
