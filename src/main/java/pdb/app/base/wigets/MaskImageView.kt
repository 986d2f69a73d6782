/*
 * An image view that draws an overlay on top of its image, either a flat maskColor or a diagonal
 * gradient that runs from bg_02 at low alpha to opaque bg_02. maskEnabled turns the overlay off
 * entirely, and useGradientMask chooses between the two kinds. The gradient depends on the view's
 * size, so it is rebuilt in onSizeChanged while gradient mode is on and in the setter when the
 * mode is switched on.
 */
package pdb.app.base.wigets

import android.content.Context
import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.core.graphics.ColorUtils
import pdb.app.base.R
import unnamed.dpF
import unnamed.getColorCompat

/**
 * 带遮罩的ImageView
 */
class MaskImageView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, style: Int = -1
) : AppCompatImageView(context, attributeSet, style) {

    private var gradientShader: Shader? = null
    private var maskEnabled = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * An alpha of 51 out of 255 is about 20% opacity.
     */
    private val startColor by lazy {
        ColorUtils.setAlphaComponent(context.getColorCompat(R.color.bg_02), 51)
    }
    private val gradientEndColor = context.getColorCompat(R.color.bg_02)
    var useGradientMask = false
        set(value) {
            // The shader is built here on each enable because onSizeChanged only builds it while
            // gradient mode is on.
            val refresh = field != value
            field = value
            if (refresh) {
                if (value) {
                    updateGradient(width, height)
                }
                invalidate()
            }
        }
    private var maskColor = context.getColorCompat(R.color.backtrans_20)

    /**
     * At width 375 px the gradient runs from x 80 px at the top to x 224 px at 91 dp above the
     * bottom, and is clamped beyond both ends. A zero size keeps the previous shader.
     */
    private fun updateGradient(viewWidth: Int, viewHeight: Int) {
        if (viewWidth != 0 && viewHeight != 0) {
            gradientShader = LinearGradient(
                viewWidth * 80 / 375.0f, 0.0f,
                viewWidth * 224 / 375.0f, viewHeight.toFloat() - 91.dpF(),
                startColor, gradientEndColor, Shader.TileMode.CLAMP
            )
        }
    }

    private fun drawGradientMask(canvas: Canvas) {
        // The color is set so that, while no shader has been built yet, the rect is filled with
        // plain opaque bg_02.
        paint.shader = null
        paint.color = gradientEndColor
        paint.shader = gradientShader
        canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), paint)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        if (!maskEnabled) {
            return
        }
        if (useGradientMask) {
            drawGradientMask(canvas)
        } else {
            canvas.drawColor(maskColor)
        }

    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        if (useGradientMask) {
            updateGradient(w, h)
        }
    }

    fun setMaskColor(maskColor: Int) {
        this.maskColor = maskColor
        invalidate()
    }

    fun setMaskEnable(enable: Boolean) {
        maskEnabled = enable
        // postInvalidate lets this be called off the UI thread, unlike setMaskColor, which uses
        // invalidate.
        postInvalidate()
    }
}
