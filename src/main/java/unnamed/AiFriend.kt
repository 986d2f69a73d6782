package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** The AI friend a post is addressed to, by its [id]. */
@Keep
data class AiFriend(
    @SerializedName("id") val id: String,
)
