package pdb.app.blur

import android.graphics.Bitmap

/** Turns a captured bitmap into what a backdrop view shows (see BackdropVisualEffectView). */
interface VisualEffect {
    /** The processed image of [input]; may be [input] itself, changed in place. */
    fun process(input: Bitmap): Bitmap
}

/**
 * A quick blur: [passes] box blurs of [radius] pixels, horizontal then vertical, which together
 * come close to a Gaussian blur. Meant for small, downsampled bitmaps; blurs in place.
 */
class FastBlurEffect(
    private val radius: Int = 4,
    private val passes: Int = 3,
) : VisualEffect {

    override fun process(input: Bitmap): Bitmap {
        val w = input.width
        val h = input.height
        if (w == 0 || h == 0 || radius < 1) return input
        val bitmap = if (input.isMutable && input.config == Bitmap.Config.ARGB_8888) input
        else input.copy(Bitmap.Config.ARGB_8888, true)
        val src = IntArray(w * h)
        val tmp = IntArray(w * h)
        bitmap.getPixels(src, 0, w, 0, 0, w, h)
        repeat(passes) {
            boxBlur(src, tmp, w, h, horizontal = true)
            boxBlur(tmp, src, w, h, horizontal = false)
        }
        bitmap.setPixels(src, 0, w, 0, 0, w, h)
        return bitmap
    }

    /** One box blur of [input] into [output], along rows or along columns. */
    private fun boxBlur(input: IntArray, output: IntArray, w: Int, h: Int, horizontal: Boolean) {
        val lines = if (horizontal) h else w
        val length = if (horizontal) w else h
        val window = radius * 2 + 1
        for (line in 0 until lines) {
            fun at(i: Int): Int {
                val c = i.coerceIn(0, length - 1)
                return if (horizontal) input[line * w + c] else input[c * w + line]
            }
            var a = 0
            var r = 0
            var g = 0
            var b = 0
            for (i in -radius..radius) {
                val p = at(i)
                a += p ushr 24; r += (p shr 16) and 0xFF; g += (p shr 8) and 0xFF; b += p and 0xFF
            }
            for (i in 0 until length) {
                val index = if (horizontal) line * w + i else i * w + line
                output[index] = ((a / window) shl 24) or ((r / window) shl 16) or
                    ((g / window) shl 8) or (b / window)
                val out = at(i - radius)
                val inn = at(i + radius + 1)
                a += (inn ushr 24) - (out ushr 24)
                r += ((inn shr 16) and 0xFF) - ((out shr 16) and 0xFF)
                g += ((inn shr 8) and 0xFF) - ((out shr 8) and 0xFF)
                b += (inn and 0xFF) - (out and 0xFF)
            }
        }
    }
}
