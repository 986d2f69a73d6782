package pdb.app.network.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** Where a paged list stands: [nextCursor] asks for the next page; empty when there is none. */
@Keep
data class Cursor(
    @SerializedName("limit") val limit: Int = 0,
    @SerializedName("nextCursor") val nextCursor: String? = null,
) {
    val isNoMore: Boolean
        get() = nextCursor.isNullOrEmpty()
}
