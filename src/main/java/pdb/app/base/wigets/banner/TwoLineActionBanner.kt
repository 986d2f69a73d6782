package pdb.app.base.wigets.banner

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.DrawableRes
import pdb.app.base.R
import pdb.app.base.wigets.PBDTextView
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat
import unnamed.setTextOrGone

/**
 * A banner row: an icon, a title over a one-line summary, and an action button on the right.
 * [bind] fills it; a tap on the action (or anywhere on the banner) runs the bound click.
 */
class TwoLineActionBanner @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : LinearLayout(context, attributeSet, style) {

    private val iconView = ImageView(context)
    private val titleView = PBDTextView(context).apply {
        textSize = 14f
        fontWeight = 600
        maxLines = 1
        setTextColor(context.getColorCompat(R.color.gray_01))
    }
    private val summaryView = PBDTextView(context).apply {
        textSize = 12f
        maxLines = 1
        ellipsize = android.text.TextUtils.TruncateAt.END
        setTextColor(context.getColorCompat(R.color.gray_03))
    }
    private val actionView = PBDTextView(context).apply {
        textSize = 13f
        fontWeight = 600
        gravity = Gravity.CENTER
        setTextColor(context.getColorCompat(R.color.solid_white_100))
        setPadding(12.dp(context), 6.dp(context), 12.dp(context), 6.dp(context))
        background = RoundedBackgroundDrawable(context.getColorCompat(R.color.pbdgreen_04), 14.dpF(context))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        setPadding(16.dp(context), 10.dp(context), 16.dp(context), 10.dp(context))
        setBackgroundResource(R.color.bg_02)
        addView(iconView, LayoutParams(32.dp(context), 32.dp(context)).apply {
            marginEnd = 12.dp(context)
        })
        val texts = LinearLayout(context).apply {
            orientation = VERTICAL
            addView(titleView)
            addView(summaryView)
        }
        addView(texts, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f))
        addView(actionView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = 12.dp(context)
        })
    }

    /**
     * Shows [drawableLeft] (hidden when 0), [title], [summary] and the [action] label; a tap runs
     * [onClick].
     */
    fun bind(
        @DrawableRes drawableLeft: Int,
        title: CharSequence?,
        summary: CharSequence?,
        action: CharSequence?,
        onClick: () -> Unit,
    ) {
        if (drawableLeft != 0) {
            iconView.setImageResource(drawableLeft)
            iconView.visibility = View.VISIBLE
        } else {
            iconView.visibility = View.GONE
        }
        titleView.setTextOrGone(title)
        summaryView.setTextOrGone(summary)
        actionView.setTextOrGone(action)
        actionView.setOnClickListener { onClick() }
        setOnClickListener { onClick() }
    }
}
