package pdb.app.base.wigets

import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.annotation.ColorInt
import pdb.app.base.R
import unnamed.RoundedBackgroundDrawable
import unnamed.dp
import unnamed.dpF
import unnamed.getColorCompat
import unnamed.setTextOrGone

/**
 * A settings row: the action's title ([setActionText], or `android:text` in a layout), an
 * optional tip badge after it ([setTips]), a value at the end ([setValue] or a custom
 * [setValueView]) and an end slot holding a chevron, or the view given to [addEndView] (a
 * switch, for example).
 */
class ActionCell @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : LinearLayout(context, attributeSet, style) {

    private val titleView = PBDTextView(context).apply {
        textSize = 16f
        setTextColor(context.getColorCompat(R.color.gray_01))
    }
    private val tipsView = PBDTextView(context).apply {
        textSize = 11f
        fontWeight = 600
        visibility = View.GONE
        setPadding(6.dp(context), 1.dp(context), 6.dp(context), 1.dp(context))
    }
    private val valueContainer = LinearLayout(context).apply {
        gravity = Gravity.END or Gravity.CENTER_VERTICAL
    }
    private val valueView = PBDTextView(context).apply {
        textSize = 14f
        gravity = Gravity.END
        maxLines = 2
        ellipsize = TextUtils.TruncateAt.END
        setTextColor(context.getColorCompat(R.color.gray_03))
        visibility = View.GONE
    }
    private val endContainer = LinearLayout(context).apply {
        gravity = Gravity.CENTER_VERTICAL
    }
    private val arrowView = ImageView(context).apply {
        setImageResource(R.drawable.ic_chevron_arrow)
        imageTintList = android.content.res.ColorStateList.valueOf(context.getColorCompat(R.color.gray_04))
    }

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        minimumHeight = 52.dp(context)
        setPadding(16.dp(context), 8.dp(context), 12.dp(context), 8.dp(context))
        val typedArray = context.obtainStyledAttributes(attributeSet, intArrayOf(android.R.attr.text))
        try {
            titleView.text = typedArray.getText(0)
        } finally {
            typedArray.recycle()
        }
        addView(titleView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(tipsView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = 6.dp(context)
        })
        valueContainer.addView(valueView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(valueContainer, LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f).apply {
            marginStart = 12.dp(context)
        })
        endContainer.addView(arrowView, LayoutParams(20.dp(context), 20.dp(context)))
        addView(endContainer, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
            marginStart = 4.dp(context)
        })
    }

    /** The action's title. */
    fun setActionText(text: CharSequence?) {
        titleView.text = text
    }

    /**
     * Shows [text] as a small badge after the title in [color] (the premium colour by default),
     * or hides the badge when [text] is null or empty.
     */
    fun setTips(text: CharSequence?, @ColorInt color: Int = context.getColorCompat(R.color.premium_main)) {
        tipsView.setTextOrGone(text)
        tipsView.setTextColor(color)
        tipsView.background = RoundedBackgroundDrawable(
            (color and 0x00FFFFFF) or 0x1F000000,
            4.dpF(context),
        )
    }

    /** Same as [setTips] in the premium colour. */
    fun setBadge(text: CharSequence?) = setTips(text)

    /**
     * Shows [value] at the end (hidden when empty), in the title's colour when [emphasized],
     * otherwise in the quieter value colour; [rightIcon] shows or hides the chevron when given.
     */
    fun setValue(value: CharSequence?, emphasized: Boolean = false, rightIcon: Boolean? = null) {
        rightIcon?.let(::setArrowVisible)
        valueView.setTextOrGone(value)
        valueView.setTextColor(
            context.getColorCompat(if (emphasized) R.color.gray_01 else R.color.gray_03)
        )
    }

    /** The value shown in the hint's quieter colour while no value is set. */
    fun setHint(hint: CharSequence?) {
        valueView.hint = hint
        valueView.setHintTextColor(context.getColorCompat(R.color.gray_04))
        valueView.visibility = View.VISIBLE
    }

    /** Shows or hides the chevron of the end slot. */
    fun setArrowVisible(visible: Boolean) {
        arrowView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /** Shows at most [lines] lines of the value. */
    fun setValueMaxLine(lines: Int) {
        valueView.isSingleLine = lines == 1
        valueView.maxLines = lines
    }

    /** Shows [view] in the value's place. */
    fun setValueView(view: View) {
        (view.parent as? ViewGroup)?.removeView(view)
        valueContainer.removeAllViews()
        valueContainer.addView(view, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /**
     * Puts [view] in the end slot in place of the chevron, sized [width] x [height], and
     * returns it.
     */
    fun addEndView(
        view: View,
        width: Int = LayoutParams.WRAP_CONTENT,
        height: Int = LayoutParams.WRAP_CONTENT,
    ): View {
        (view.parent as? ViewGroup)?.removeView(view)
        endContainer.removeAllViews()
        endContainer.addView(view, LayoutParams(width, height))
        return view
    }
}
