package pdb.app.network.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

/** An image as the server sends it: its address [picURL] and, when known, its pixel size. */
@Keep
data class Image(
    @SerializedName("picURL") val picURL: String? = null,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
)
