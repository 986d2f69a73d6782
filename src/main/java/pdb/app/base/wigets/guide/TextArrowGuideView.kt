package pdb.app.base.wigets.guide

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import androidx.annotation.StringRes
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import unnamed.dp
import unnamed.getColorCompat

/** A guide's bubble: a text with an arrow above it, or below it when [isDownArrow] is false. */
class TextArrowGuideView(private val context: Context, private val isDownArrow: Boolean = false) {
    private var text: CharSequence = ""

    fun setText(@StringRes res: Int): TextArrowGuideView = apply { text = context.getString(res) }

    fun setText(value: CharSequence): TextArrowGuideView = apply { text = value }

    fun build(): View {
        val arrow = PBDTextView(context).apply {
            this.text = if (isDownArrow) "\u25B2" else "\u25BC"
            setTextColor(getColorCompat(context, R.color.white))
            gravity = Gravity.END
            setPadding(0, 0, 12.dp, 0)
        }
        val bubble = PBDTextView(context).apply {
            this.text = this@TextArrowGuideView.text
            setTextColor(getColorCompat(context, R.color.black))
            setPadding(14.dp, 10.dp, 14.dp, 10.dp)
            background = GradientDrawable().apply {
                cornerRadius = 12.dp.toFloat()
                setColor(getColorCompat(context, R.color.white))
            }
        }
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            if (isDownArrow) { addView(arrow, LinearLayout.LayoutParams(-1, -2)); addView(bubble) } else { addView(bubble); addView(arrow, LinearLayout.LayoutParams(-1, -2)) }
        }
    }
}
