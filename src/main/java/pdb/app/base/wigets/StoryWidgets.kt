/*
 * Defines two views for a story's user bar: a text badge and a soft coloured glow. The glow view's
 * colour, radii and effects flag are set together by setup, which redraws; onDraw then paints a
 * gradient that fades from the colour at the centre to transparent and stretches it into an
 * ellipse.
 */
package pdb.app.base.wigets

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RadialGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View

/** The "online" label on a story's user bar. */
class OnlineBadgeView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : PBDTextView(context, attrs, defStyleAttr)

/** A soft light of one colour behind a button, drawn when [effects] are on. */
class BlurLightView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var color = 0
    private var radiusX = 0
    private var radiusY = 0
    private var effects = true

    fun setup(color: Int, radiusX: Int, radiusY: Int, effects: Boolean) {
        this.color = color
        this.radiusX = radiusX
        this.radiusY = radiusY
        this.effects = effects
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!effects || !isEnabled || width == 0 || height == 0) return
        val cx = width / 2f
        val cy = height / 2f
        // A radius of zero or less falls back to half the larger side, so a 120 by 80 view gets
        // 60.
        val rx = if (radiusX > 0) radiusX.toFloat() else maxOf(width, height) / 2f
        val ry = if (radiusY > 0) radiusY.toFloat() else maxOf(width, height) / 2f
        // The end colour 0 is fully transparent, so the light fades out by rx.
        paint.shader = RadialGradient(
            cx, cy, rx,
            color, 0, Shader.TileMode.CLAMP
        )
        canvas.save()
        // Scaling y by ry / rx around the centre turns the circle into an ellipse: rx 60 and ry 30
        // halve its height. The restore below undoes the scale.
        canvas.scale(1f, ry / rx, cx, cy)
        canvas.drawCircle(cx, cy, rx, paint)
        canvas.restore()
    }
}
