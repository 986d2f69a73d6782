/*
 * Blurs a bitmap for Glide: transform copies the pixels into one array, and blurPass averages each
 * channel over a window of neighbours along rows and then along columns, in place. The result goes
 * into a bitmap taken from Glide's pool. The radius alone identifies the transformation, in the
 * cache key and in equals and hashCode.
 */
package unnamed

import android.graphics.Bitmap
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation
import java.security.MessageDigest

/**
 * Glide transformation that blurs the image with a box blur of [radius] pixels (horizontal, then
 * vertical pass), as the planet cell's frosted overlay shows it.
 */
class ImageBlurTransformation(private val radius: Int) : BitmapTransformation() {

    override fun transform(pool: BitmapPool, toTransform: Bitmap, outWidth: Int, outHeight: Int): Bitmap {
        val w = toTransform.width
        val h = toTransform.height
        val pixels = IntArray(w * h)
        toTransform.getPixels(pixels, 0, w, 0, 0, w, h)
        // A radius below 1 becomes 1, so radius 0 still averages a 3-pixel window (fewer at the
        // edges).
        val r = radius.coerceAtLeast(1)
        blurPass(pixels, w, h, r, horizontal = true)
        blurPass(pixels, w, h, r, horizontal = false)
        val out = pool.get(w, h, toTransform.config ?: Bitmap.Config.ARGB_8888)
        out.setPixels(pixels, 0, w, 0, 0, w, h)
        return out
    }

    private fun blurPass(px: IntArray, w: Int, h: Int, r: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val len = if (horizontal) w else h
        val src = IntArray(len)
        for (line in 0 until lines) {
            // The line is copied first because the loop below overwrites px; reading px directly
            // would average values that are already blurred.
            for (i in 0 until len) src[i] = px[if (horizontal) line * w + i else i * w + line]
            for (i in 0 until len) {
                var a = 0; var rr = 0; var g = 0; var b = 0
                val from = (i - r).coerceAtLeast(0)
                // The window is clipped at the line's ends, so n shrinks there: len 10, r 2, i 0
                // gives 0..2 and n 3.
                val to = (i + r).coerceAtMost(len - 1)
                for (k in from..to) {
                    val c = src[k]
                    a += c ushr 24; rr += (c shr 16) and 0xff; g += (c shr 8) and 0xff; b += c and 0xff
                }
                val n = to - from + 1
                px[if (horizontal) line * w + i else i * w + line] =
                    ((a / n) shl 24) or ((rr / n) shl 16) or ((g / n) shl 8) or (b / n)
            }
        }
    }

    override fun updateDiskCacheKey(messageDigest: MessageDigest) {
        messageDigest.update("unnamed.ImageBlurTransformation.$radius".toByteArray())
    }

    override fun equals(other: Any?) = other is ImageBlurTransformation && other.radius == radius

    override fun hashCode() = radius + 31 * ImageBlurTransformation::class.java.name.hashCode()
}
