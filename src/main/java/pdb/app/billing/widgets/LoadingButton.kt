/*
 * Shows a centred label, or a spinner in its place while an action runs. The label can come from
 * android:text in the layout or from setText. setLoading swaps the label and the spinner and
 * disables the button in the meantime.
 */
package pdb.app.billing.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ProgressBar
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import pdb.app.base.wigets.PBDTextView

/** A button with a text that gives way to a spinner while its action runs ([setLoading]). */
class LoadingButton @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    val textView = PBDTextView(context).apply { gravity = Gravity.CENTER }
    private val progress = ProgressBar(context).apply { isVisible = false }

    init {
        addView(textView, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        addView(progress, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER))
        // Makes the whole frame take taps, not only its label.
        isClickable = true
        // Reads android:text from the layout's attributes, and recycle runs even if reading fails.
        val typedArray = context.obtainStyledAttributes(attrs, intArrayOf(android.R.attr.text))
        try {
            textView.text = typedArray.getText(0)
        } finally {
            typedArray.recycle()
        }
    }

    fun setText(text: CharSequence?) {
        textView.text = text
    }

    fun getText(): CharSequence = textView.text

    /**
     * The spinner's visibility serves as the loading flag.
     */
    fun isLoading(): Boolean = progress.isVisible

    /**
     * The label turns invisible, not gone, so the button keeps its size. Disabling the button
     * stops repeat taps while it loads.
     */
    fun setLoading(loading: Boolean) {
        progress.isVisible = loading
        textView.isInvisible = loading
        isEnabled = !loading
    }
}
