package pdb.app.repo.irl

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName as yd5

@Keep
data class MultiSizeImage(
  @yd5("height")
  val height: Double,
  @yd5("picURL")
  val picURL: String,
  @yd5("type")
  val type: String,
  @yd5("width")
  val width: Double,
  val sizes: Map<String, MultiSizeImage>? = null
) {
  companion object {
    /**
     * Width and height are both 0.0, so an aspect ratio computed from it divides by zero.
     */
    fun createEmpty(): MultiSizeImage = MultiSizeImage(
      width = 0.0,
      height = 0.0,
      type = "",
      picURL = ""
    )
  }
}
