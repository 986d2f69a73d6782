/*
 * Shows the typing label in small gray text and, while visible and attached, appends zero to three
 * dots, adding one every 400 ms, through a runnable that reposts itself.
 */
package pdb.app.im.typing

import android.content.Context
import android.util.AttributeSet
import pdb.app.base.R as BaseR
import pdb.app.base.wigets.PBDTextView
import unnamed.getColorCompat

/** "typing…" under the chat's title while the other user types; its dots run while it shows. */
class TypingIndicatorAnimationView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
) : PBDTextView(context, attributeSet) {
    private var dots = 0
    private val tick = object : Runnable {
        override fun run() {
            // Cycles 0, 1, 2, 3, 0, so the label grows to three dots and then starts again.
            dots = (dots + 1) % 4
            text = context.getString(pdb.app.wording.R.string.chat_typing) + ".".repeat(dots)
            // Reposting stops once the view is no longer shown; onVisibilityChanged starts it
            // again.
            if (isShown) postDelayed(this, 400L)
        }
    }

    init {
        textSize = 10f
        setTextColor(getColorCompat(context, BaseR.color.gray_04))
        text = context.getString(pdb.app.wording.R.string.chat_typing)
    }

    override fun onVisibilityChanged(changedView: android.view.View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // Removing first keeps at most one tick queued, so repeated visibility changes don't make
        // the dots run faster.
        removeCallbacks(tick)
        if (visibility == VISIBLE && isAttachedToWindow) post(tick)
    }

    override fun onDetachedFromWindow() {
        removeCallbacks(tick)
        super.onDetachedFromWindow()
    }
}
