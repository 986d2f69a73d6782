package pdb.app.base.wigets

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import androidx.core.content.ContextCompat
import pdb.app.base.R
import unnamed.DimenUtils

/**
 * The award wreath: a round gold mark (32 dp, scaled by [setScaleBy32DP]) with an optional text
 * after it ([setAppendContent]), e.g. a post pinned by awards.
 */
class WreathView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : PBDTextView(context, attrs) {
    private val wreath = GradientDrawable().apply {
        shape = GradientDrawable.OVAL
        setColor(ContextCompat.getColor(context, R.color.orange_04))
    }

    init {
        textSize = 12f
        setTextColor(ContextCompat.getColor(context, R.color.gray_03))
        compoundDrawablePadding = DimenUtils.dp(4, context)
        setScaleBy32DP(1f)
    }

    /** The wreath's size as a share of 32 dp. */
    fun setScaleBy32DP(scale: Float) {
        val size = DimenUtils.dp(32 * scale, context)
        wreath.setBounds(0, 0, size, size)
        setCompoundDrawablesRelative(wreath, null, null, null)
    }

    /** The text after the wreath. */
    fun setAppendContent(content: CharSequence?) {
        text = content
    }
}
