package pdb.app.base.wigets

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.widget.Checkable
import androidx.core.graphics.ColorUtils
import pdb.app.base.R
import unnamed.dp
import unnamed.getColorCompat

/**
 * An on/off switch drawn as a rounded track with a round thumb. A tap does not flip it by
 * itself: the owner's click listener calls [toggle] or [setChecked], so a change can be refused
 * or reverted.
 */
class Switcher @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : View(context, attributeSet, style), Checkable {

    private val trackWidth = 44.dp(context)
    private val trackHeight = 26.dp(context)
    private val thumbInset = 2.dp(context).toFloat()
    private val onColor = context.getColorCompat(R.color.pbdgreen_04)
    private val offColor = context.getColorCompat(R.color.gray_05)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private var checked = false
    /** 0 drawn off, 1 drawn on; animates between them. */
    private var position = 0f
    private var animator: ValueAnimator? = null

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        setMeasuredDimension(
            resolveSize(trackWidth + paddingLeft + paddingRight, widthMeasureSpec),
            resolveSize(trackHeight + paddingTop + paddingBottom, heightMeasureSpec),
        )
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val left = paddingLeft + (width - paddingLeft - paddingRight - trackWidth) / 2f
        val top = paddingTop + (height - paddingTop - paddingBottom - trackHeight) / 2f
        val radius = trackHeight / 2f
        paint.color = ColorUtils.blendARGB(offColor, onColor, position)
        canvas.drawRoundRect(left, top, left + trackWidth, top + trackHeight, radius, radius, paint)
        val thumbRadius = radius - thumbInset
        val startX = left + radius
        val endX = left + trackWidth - radius
        paint.color = context.getColorCompat(R.color.solid_white_100)
        canvas.drawCircle(startX + (endX - startX) * position, top + radius, thumbRadius, paint)
    }

    /** Turns the switch on or off, sliding the thumb when the view is shown. */
    override fun setChecked(checked: Boolean) {
        if (this.checked == checked) return
        this.checked = checked
        animator?.cancel()
        val target = if (checked) 1f else 0f
        if (isAttachedToWindow && isLaidOut) {
            animator = ValueAnimator.ofFloat(position, target).apply {
                duration = 180L
                addUpdateListener {
                    position = it.animatedValue as Float
                    invalidate()
                }
                start()
            }
        } else {
            position = target
            invalidate()
        }
    }

    override fun isChecked(): Boolean = checked

    /** Same as [isChecked]. */
    fun isOn(): Boolean = checked

    override fun toggle() {
        setChecked(!checked)
    }
}
