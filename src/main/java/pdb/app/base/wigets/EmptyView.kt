package pdb.app.base.wigets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import pdb.app.base.R
import unnamed.dp
import unnamed.getColorCompat
import pdb.app.wording.R as WordingR

/**
 * The "nothing here" state of a page or list: a centred hint [text] and, once [showAction] gave
 * it one, an [action] button under it.
 */
class EmptyView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    style: Int = 0,
) : LinearLayout(context, attributeSet, style) {

    private val hintView = PBDTextView(context).apply {
        textSize = 14f
        gravity = Gravity.CENTER
        setTextColor(context.getColorCompat(R.color.gray_03))
        setText(WordingR.string.common_empty_desc)
    }

    /** The action button under the hint; null until [showAction] adds it. */
    var action: PBDTextView? = null
        private set

    /** The hint shown. */
    var text: CharSequence?
        get() = hintView.text
        set(value) {
            hintView.text = value
        }

    init {
        orientation = VERTICAL
        gravity = Gravity.CENTER
        val padding = 24.dp(context)
        setPadding(padding, padding, padding, padding)
        addView(hintView, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
    }

    /** Shows the action button with [title] under the hint and returns it. */
    fun showAction(title: CharSequence): PBDTextView {
        val button = action ?: PBDTextView(context).apply {
            textSize = 15f
            fontWeight = 600
            gravity = Gravity.CENTER
            setTextColor(context.getColorCompat(R.color.pbdgreen_04))
            val h = 16.dp(context)
            val v = 8.dp(context)
            setPadding(h, v, h, v)
        }.also {
            action = it
            addView(it, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT).apply {
                topMargin = 12.dp(context)
            })
        }
        button.text = title
        return button
    }
}
