/*
 * A vertical layout holding one centred text view of size 12 that spans the width, plus an
 * optional actionView that starts null. applyAction hides actionView if one has been assigned and
 * returns it, so callers get null unless some code sets actionView.
 */
package pdb.app.chat.message.holder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.wigets.PBDTextView
import unnamed.DimenUtils
import unnamed.ChatListItem as MessageListItem

@StabilityInferred(parameters = 0)
class SimpleContentView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
): LinearLayout(context, attributeSet, style) {
    val textView = PBDTextView(context)
    var actionView: PBDTextView? = null
    init {
        orientation = VERTICAL
        textView.textSize = 12F
        textView.gravity = Gravity.CENTER
        addView(textView, LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))

        // Left padding is DimenUtils.dp(48, context) and right padding is DimenUtils.dp(48)
        // through the overload without a context; top and bottom padding stay as they were.
        val leftPadding = DimenUtils.dp(48, context)
        val rightPadding = DimenUtils.dp(24 * 2)
        textView.setPadding(leftPadding, textView.paddingTop, rightPadding, textView.paddingBottom)
    }

    private fun setAction(action: MessageListItem.ContentAction?) {
        actionView?.visibility = View.GONE
    }

    fun applyAction(action: MessageListItem.ContentAction?): PBDTextView? {
        setAction(action)
        return actionView
    }
}
