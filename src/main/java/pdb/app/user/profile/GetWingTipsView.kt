/*
 * Sets up a text view in code as a rounded banner with a fixed wording resource and white 14sp
 * text. It is centred vertically, padded 16dp across and 12dp down, and backed by a gradient with
 * 12dp corners drawn between two base-module colors.
 */
package pdb.app.user.profile

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.Gravity
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import pdb.app.wording.R.string
import unnamed.RoundedGradientDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat

/** The own page's premium banner ("get my wings"); the page opens the premium sheet on a tap. */
class GetWingTipsView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : PBDTextView(context, attrs, defStyleAttr) {
    init {
        setText(string.billing_get_my_wings_tips)
        setTextColor(Color.WHITE)
        textSize = 14f
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dp, 12.dp, 16.dp, 12.dp)
        background = RoundedGradientDrawable(dpF(12)).apply {
            setGradient(0f, 1f, getColorCompat(R.color.purple_03), getColorCompat(R.color.blue_bubble))
        }
    }
}
