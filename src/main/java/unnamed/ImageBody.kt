package unnamed

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.Image

/** Sets an uploaded [image] as the avatar or the background. */
@Keep
data class ImageBody(@SerializedName("image") val image: Image)
