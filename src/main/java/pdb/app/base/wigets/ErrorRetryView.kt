/*
 * A vertical, centred column with a gray error message above a green retry button, padded 24dp on
 * every side. The retry button gets no click listener here; the owner sets one on the public
 * retryButton.
 */
package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import pdb.app.base.R
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat
import pdb.app.wording.R as WordingR

/**
 * The failed-load state of a page or list: an error message and a [retryButton] that the owner
 * wires to load again.
 */
class ErrorRetryView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : LinearLayout(context, attributeSet, style) {

    /** The error message. */
    val messageView = PBDTextView(context).apply {
        textSize = 14f
        gravity = Gravity.CENTER
        setTextColor(context.getColorCompat(R.color.gray_03))
        // This is only the default message; the owner may replace it through messageView.
        setText(WordingR.string.common_error_state)
    }

    /** The "retry" button. */
    val retryButton = PBDTextView(context).apply {
        textSize = 15f
        fontWeight = 600
        gravity = Gravity.CENTER
        setText(WordingR.string.retry)
        setTextColor(context.getColorCompat(R.color.pbdgreen_04))
        val h = 20.dp(context)
        val v = 8.dp(context)
        setPadding(h, v, h, v)
        // A rounded fill with an 18dp corner radius sits behind the button's padded text.
        background = RoundedBackgroundDrawable(context.getColorCompat(R.color.bg_02), 18.dpF(context))
    }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = 24.dp(context)
        setPadding(padding, padding, padding, padding)
        // The views are added in this order so the message sits above the button; the 12dp top
        // margin separates them.
        addView(messageView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(retryButton, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            topMargin = 12.dp(context)
        })
    }
}
