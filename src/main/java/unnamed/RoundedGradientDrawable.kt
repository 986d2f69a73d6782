package unnamed

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorInt
import androidx.core.content.ContextCompat
import pdb.app.base.R

/** A rounded rectangle of corner radius [radius] px with a gradient fill and a stroke. */
class RoundedGradientDrawable(radius: Float) : GradientDrawable() {
    init {
        cornerRadius = radius
    }

    /** Fills from [startColor] at [start] to [endColor] at [end] (fractions of the width, left to right). */
    fun setGradient(start: Float, end: Float, @ColorInt startColor: Int, @ColorInt endColor: Int) {
        orientation = Orientation.LEFT_RIGHT
        setColors(intArrayOf(startColor, endColor), floatArrayOf(start, end))
    }

    fun setStroke(@ColorInt color: Int, width: Float) = setStroke(width.toInt().coerceAtLeast(1), color)
}

/** The follow button's background on the user page: a round dark gray pill, under its white word. */
class FollowBackgroundDrawable(context: Context) : GradientDrawable() {
    init {
        cornerRadius = dpF(26)
        setColor(ContextCompat.getColor(context, R.color.gray_02))
    }
}
