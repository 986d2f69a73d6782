package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import pdb.app.base.R
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.getColorCompat

/**
 * A small red pill showing a count (or any short [setText]); [setCount] hides it at zero and
 * caps the number at "99+".
 */
class BadgeView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : PBDTextView(context, attributeSet, style) {

    init {
        textSize = 10f
        fontWeight = 600
        gravity = Gravity.CENTER
        includeFontPadding = false
        setTextColor(context.getColorCompat(R.color.solid_white_100))
        val size = 16.dp(context)
        minWidth = size
        minHeight = size
        setPadding(4.dp(context), 0, 4.dp(context), 0)
        background = RoundedBackgroundDrawable(context.getColorCompat(R.color.sematic_notification), size / 2f)
    }

    /** Shows [count] ("99+" above 99), or hides the badge when it is zero or less. */
    fun setCount(count: Int) {
        visibility = if (count > 0) View.VISIBLE else View.GONE
        text = if (count > 99) "99+" else count.toString()
    }
}
