package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** A grid banner of the discovery tab: a [title] over the picture at [imageUrl], opening [targetUrl]. */
@Keep
data class BannerItem(
    @SerializedName("title") val title: String,
    @SerializedName("targetUrl") val targetUrl: String,
    @SerializedName("imageUrl") val imageUrl: String? = null,
)
