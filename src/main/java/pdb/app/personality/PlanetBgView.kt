/*
 * Draws a large circle in planet mode only. The circle is centred horizontally, with its centre
 * bottomPadding above the view's bottom edge. It is first filled with a window-coloured paint that
 * carries a wide bluish shadow glow, then overlaid with a faint vertical gradient. The radius is
 * height minus bottomPadding minus topOffset, so the circle's top edge sits exactly at topOffset.
 */
package pdb.app.personality

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import android.view.View
import pdb.app.base.R
import unnamed.dp as dpToPx
import unnamed.dpF as dpToPxF
import unnamed.getColorCompat as resolveColor
import unnamed.withAlpha

class PlanetBgView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = -1)
    : View(context, attrs, defStyleAttr) {
    var topOffset = 0f
    private val bottomPadding = 50.dpToPx(context)
    private val glowPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val gradientPaint = Paint(Paint.ANTI_ALIAS_FLAG)

    /**
     * The paints are configured only when the value flips; the setter does not invalidate, so a
     * redraw must come from elsewhere.
     */
    var enablePlanetMode = false
        set(value) {
            if (value != field) {
                glowPaint.color = context.resolveColor(R.color.window_bg)
                glowPaint.setShadowLayer(
                    146.dpToPxF(context), 0f, 0f,
                    Color.parseColor("#9BBAE8").withAlpha(0.5f)
                )
            }
            field = value
        }

    private fun getBgRadius() = height - bottomPadding - topOffset

    private var lastGradientHeight = 0f

    private fun updateGradient() {
        // The shader is rebuilt only when the diameter changes. For example, height 800,
        // bottomPadding 50 at 1x density and topOffset 100 give radius 650 and diameter 1300, so
        // the gradient runs from y=100 to y=126 and CLAMP holds the end colour below that.
        if (getBgRadius().times(2) != lastGradientHeight) {
            lastGradientHeight = getBgRadius().times(2)
            val x1 = width * 0.5f
            val y1 = height - bottomPadding - getBgRadius()
            val x2 = x1
            val y2 = y1 + lastGradientHeight * 0.02f
            gradientPaint.color = glowPaint.color
            gradientPaint.shader = LinearGradient(x1, y1, x2, y2,
                Color.parseColor("#B0B6D6").withAlpha(0.12f),
                Color.parseColor("#07080D").withAlpha(0.12f),
                Shader.TileMode.CLAMP)
        }
    }

    override fun onDraw(canvas: Canvas) {
        if (enablePlanetMode) {
            updateGradient()
            canvas.drawCircle(width / 2f, height.toFloat() - bottomPadding, getBgRadius(), glowPaint)
            canvas.drawCircle(width / 2f, height.toFloat() - bottomPadding, getBgRadius(), gradientPaint)
        }
    }
}
