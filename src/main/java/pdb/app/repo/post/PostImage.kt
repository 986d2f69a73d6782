package pdb.app.repo.post

import android.os.Parcelable
import androidx.annotation.Keep
import kotlinx.parcelize.Parcelize
import com.google.gson.annotations.SerializedName

/**
 * An image attached to a post: its full-size [originUrl], a smaller [thumbUrl], its pixel size
 * and the smaller renditions the server made of it ([sizes]).
 */
@Keep
@Parcelize
data class PostImage(
    @SerializedName("originUrl") val originUrl: String? = null,
    @SerializedName("thumbUrl") val thumbUrl: String? = null,
    @SerializedName("width") val width: Int = 0,
    @SerializedName("height") val height: Int = 0,
    @SerializedName("sizes") private val _sizes: PostImageSizes? = null,
) : Parcelable {
    /** The renditions; empty when the server sent none. */
    val sizes: PostImageSizes get() = _sizes ?: PostImageSizes()

    /** The thumbnail when there is one, else the original. */
    val safeThumbUrl: String?
        get() = thumbUrl?.takeIf { it.isNotEmpty() } ?: originUrl

    /** Width over height; 1 when the size is unknown. */
    val whRatio: Float
        get() = if (width > 0 && height > 0) width.toFloat() / height else 1f
}

/** Smaller renditions of a [PostImage], each null when the server did not make it. */
@Keep
@Parcelize
data class PostImageSizes(
    @SerializedName("small") val small: PostImage? = null,
    @SerializedName("medium") val medium: PostImage? = null,
) : Parcelable
