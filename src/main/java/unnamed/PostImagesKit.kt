package unnamed

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest
import java.util.UUID
import pdb.app.repo.common.PreviewImage
import pdb.app.repo.post.PostImage

/** The kinds of images the app loads. */
enum class ImageCategory { PostImage, Avatar, Cover }

/** Glide requests that keep their settings as they are called one by one. */
object GlideCompat {
    fun with(view: View): Requests = Requests(view)

    class Requests(private val view: View) {
        fun request(): Request = Request(Glide.with(view).asDrawable())
    }

    class Request(private var builder: RequestBuilder<Drawable>) {
        var category: ImageCategory? = null
            private set

        fun error(res: Int): Request = apply { builder = builder.error(res) }

        fun placeholder(res: Int): Request = apply { builder = builder.placeholder(res) }

        fun cacheStrategy(strategy: DiskCacheStrategy): Request = apply { builder = builder.diskCacheStrategy(strategy) }

        fun transform(transformation: BitmapTransformation): Request = apply { builder = builder.transform(transformation) }

        fun category(category: ImageCategory): Request = apply { this.category = category }

        fun load(url: String?): Request = apply { builder = builder.load(url) }

        fun into(view: ImageView) {
            builder.into(view)
        }
    }
}

/** Cache settings of images. */
object Placeholders {
    /** A long image is cached as cut, not as downloaded. */
    val LONG_IMAGE: DiskCacheStrategy = DiskCacheStrategy.RESOURCE
}

/** Shows the top of a very tall (or the start of a very wide) image at the cell's width. */
class LongImageTransformation : BitmapTransformation() {
    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val scale = outWidth.toFloat() / toTransform.width
        val srcHeight = minOf(toTransform.height, (outHeight / scale).toInt().coerceAtLeast(1))
        val top = Bitmap.createBitmap(toTransform, 0, 0, toTransform.width, srcHeight)
        return Bitmap.createScaledBitmap(top, outWidth, (srcHeight * scale).toInt().coerceAtLeast(1), true)
    }

    override fun equals(other: Any?): Boolean = other is LongImageTransformation

    override fun hashCode(): Int = ID.hashCode()

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID.toByteArray())
    }

    private companion object {
        const val ID = "unnamed.LongImageTransformation"
    }
}

/** What kind of media an image address holds. */
object MediaChecks {
    private fun urlOf(image: PostImage): String = (image.originUrl ?: image.thumbUrl).orEmpty().substringBefore('?').lowercase()

    fun isGif(image: PostImage): Boolean = urlOf(image).endsWith(".gif")

    fun isVideo(image: PreviewImage): Boolean = urlOf(image).let { it.endsWith(".mp4") || it.endsWith(".mov") || it.endsWith(".webm") }
}

/** The preview [previewId] shows the image at [index] now. */
data class PreviewEvent(val previewId: String, val index: Int)

fun newPreviewId(): String = UUID.randomUUID().toString()

fun ViewGroup.childAtOrNull(index: Int): View? = if (index in 0 until childCount) getChildAt(index) else null
