package pdb.app.base.wigets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import pdb.app.base.R
import unnamed.getColorCompat

/** A pull-to-refresh drop: a circle that grows with [progress] (0 to 1). */
class WaterDropView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0,
) : View(context, attrs, defStyle) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getColorCompat(R.color.pbdgreen_04) }

    var progress: Float = 0f
        set(value) {
            field = value.coerceIn(0f, 1f)
            invalidate()
        }

    override fun onDraw(canvas: Canvas) {
        val r = minOf(width, height) / 2f * (0.4f + 0.6f * progress)
        canvas.drawCircle(width / 2f, height / 2f, r, paint)
    }
}
