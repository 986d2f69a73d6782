/*
 * A frame layout whose only child is a LoadingView, centred at wrap-content size and tinted
 * gray_01. loadingView is public, so holders can reach the indicator directly.
 */
package pdb.app.chat.message.holder

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.R
import pdb.app.base.wigets.LoadingView
import unnamed.ViewUtils

@StabilityInferred(parameters = 0)
class LoadHeaderView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0
) : FrameLayout(context, attributeSet, style) {
    val loadingView = LoadingView(context)
    init {
        loadingView.setColor(ViewUtils.getColor(context, R.color.gray_01))
        val layoutParams = LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // Centre gravity keeps the indicator in the middle however wide the parent makes this
        // frame.
        layoutParams.gravity = Gravity.CENTER
        addView(loadingView, layoutParams)
    }
}
