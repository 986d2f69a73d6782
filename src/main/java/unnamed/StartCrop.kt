/*
 * Glide bitmap transformation that scales an image to cover the requested size and crops it from
 * the top-left corner instead of the centre. Glide calls transform, which hands off to startCrop;
 * the result is drawn into a bitmap taken from Glide's pool. The cache key, equals and hashCode
 * all depend only on the class, so every instance counts as the same transformation for caching.
 */
package unnamed

import com.bumptech.glide.load.Key
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import com.bumptech.glide.load.resource.bitmap.TransformationUtils
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Matrix
import android.graphics.Paint
import java.security.MessageDigest

class StartCrop : BitmapTransformation() {
    /**
     * The key comes from the fixed ID bytes alone, so every instance shares one disk-cache entry
     * per image.
     */
    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update(ID_BYTES)
    }

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        return startCrop(pool, toTransform, outWidth, outHeight)
    }

    fun getNonNullConfig(bitmap: Bitmap): Bitmap.Config {
        return bitmap.config ?: Bitmap.Config.ARGB_8888
    }

    // Scales the bitmap to fill the target size and keeps its top-left part.
    fun startCrop(pool: BitmapPool, bitmap: Bitmap, width: Int, height: Int): Bitmap {
        // An image already at the target size is returned as is, with no pool bitmap taken.
        if (bitmap.width == width && bitmap.height == height) {
            return bitmap
        }
        val matrix = Matrix()
        val target: Float
        val source: Int
        // Comparing cross products picks the side that must fill, e.g. 200x100 into 100x100 gives
        // 20000 > 10000, so scale is 100/100 and the left 100 pixels remain.
        if (bitmap.width * height > bitmap.height * width) {
            target = height.toFloat()
            source = bitmap.height
        } else {
            target = width.toFloat()
            source = bitmap.width
        }
        val scale = target / source
        matrix.setScale(scale, scale)
        // Both offsets truncate to 0, so the image stays anchored at the top-left corner.
        matrix.postTranslate((0.5f).toInt().toFloat(), (0.5f).toInt().toFloat())
        val result = pool.get(width, height, getNonNullConfig(bitmap))
        // Copies the source's alpha setting onto the pooled bitmap before drawing.
        TransformationUtils.setAlpha(bitmap, result)
        // Drawing runs under Glide's shared lock, which the finally block releases even if drawing
        // throws.
        TransformationUtils.getBitmapDrawableLock().lock()
        try {
            val canvas = Canvas(result)
            canvas.drawBitmap(bitmap, matrix, Paint(6))
            canvas.setBitmap(null)
        } finally {
            TransformationUtils.getBitmapDrawableLock().unlock()
        }
        return result
    }

    /**
     * A constant hash with type-only equality agrees with the shared cache key.
     */
    override fun hashCode(): Int {
        return -2039815572
    }

    override fun equals(other: Any?): Boolean {
        return other is StartCrop
    }

    companion object {
        private const val ID = "pdb.app.base.images.StartCrop"
        private val ID_BYTES = ID.toByteArray(Key.CHARSET)
    }
}
