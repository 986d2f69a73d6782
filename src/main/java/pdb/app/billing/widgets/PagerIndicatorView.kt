/*
 * Shows a row of dots for a pager, with the current one in the full colour. setPagerCount rebuilds
 * the dots and keeps the current index in range, and setCurrent recolours all of them.
 */
package pdb.app.billing.widgets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import unnamed.dp

/** One dot per page of a pager, the current one filled. */
class PagerIndicatorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : LinearLayout(context, attrs) {
    private var current = 0

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER
    }

    fun setPagerCount(count: Int) {
        removeAllViews()
        repeat(count) {
            addView(View(context), LayoutParams(6.dp(), 6.dp()).apply { marginStart = 3.dp(); marginEnd = 3.dp() })
        }
        // Clamps into the new range: current 4 with 3 pages becomes 2, and 0 pages gives 0.
        setCurrent(current.coerceIn(0, (count - 1).coerceAtLeast(0)))
    }

    /**
     * Not clamped, so a position outside the dots leaves none filled.
     */
    fun setCurrent(position: Int) {
        current = position
        for (i in 0 until childCount) {
            getChildAt(i).background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(if (i == position) 0xFF7B61FF.toInt() else 0x337B61FF)
            }
        }
    }

    fun current(): Int = current
}
