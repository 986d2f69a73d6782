/*
 * Describes an image by URL, type and dimensions, with optional other versions keyed by string;
 * Gson maps the annotated fields by those names.
 */
package pdb.app.repo.irl

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName

@Keep
data class MultiSizeImage(
  @SerializedName("height")
  val height: Double,
  @SerializedName("picURL")
  val picURL: String,
  @SerializedName("type")
  val type: String,
  @SerializedName("width")
  val width: Double,
  val sizes: Map<String, MultiSizeImage>? = null
) {
  companion object {
    /**
     * Zero width and height, empty type and URL, and sizes left null.
     */
    fun createEmpty(): MultiSizeImage = MultiSizeImage(
      width = 0.0,
      height = 0.0,
      type = "",
      picURL = ""
    )
  }
}
