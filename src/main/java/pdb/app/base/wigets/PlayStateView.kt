/*
 * A View that draws, in its paint colour, a play triangle, or two pause bars when AudioPlayer
 * reports its source as playing.
 */
package pdb.app.base.wigets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import android.util.AttributeSet
import android.view.View
import androidx.annotation.ColorInt
import unnamed.AudioPlayer

/** A play button of a track ([setSource]): a triangle, two bars while the track plays. */
class PlayStateView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : View(context, attributeSet) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var source: String? = null

    fun setColor(@ColorInt color: Int) {
        paint.color = color
        invalidate()
    }

    fun setSource(source: String?) {
        this.source = source
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        val w = width.toFloat()
        val h = height.toFloat()
        // The play state is read at draw time, so the icon changes only when the view is redrawn;
        // a null source always shows the triangle.
        if (source?.let { AudioPlayer.get().isPlaying(it) } == true) {
            // The bars span 25–42% and 58–75% of the width; on a 40px-wide view that is 10–16.8px
            // and 23.2–30px.
            canvas.drawRect(w * 0.25f, h * 0.2f, w * 0.42f, h * 0.8f, paint)
            canvas.drawRect(w * 0.58f, h * 0.2f, w * 0.75f, h * 0.8f, paint)
        } else {
            canvas.drawPath(Path().apply { moveTo(w * 0.3f, h * 0.2f); lineTo(w * 0.8f, h * 0.5f); lineTo(w * 0.3f, h * 0.8f); close() }, paint)
        }
    }
}
