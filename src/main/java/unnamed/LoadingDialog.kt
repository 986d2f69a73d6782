package unnamed

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.Gravity
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

/**
 * A small blocking dialog with a spinner and a message, shown while a screen waits for a request
 * (saving, uploading). It cannot be cancelled by the user; the screen dismisses it.
 */
class LoadingDialog(private val context: Context) {

    private val spinner = LoadingDrawable(dp(32, context), Color.WHITE)
    private val message = TextView(context).apply {
        setTextColor(Color.WHITE)
        textSize = 14f
        gravity = Gravity.CENTER
    }
    private var dialog: Dialog? = null

    /**
     * Shows the dialog with [content] as its message, or updates the message when it already
     * shows.
     */
    fun show(content: String) {
        message.text = content
        message.visibility = if (content.isEmpty()) TextView.GONE else TextView.VISIBLE
        val current = dialog ?: createDialog().also { dialog = it }
        if (!current.isShowing) {
            // A dialog on a finishing activity would leak its window.
            if ((context as? android.app.Activity)?.isFinishing == true) return
            current.show()
        }
        spinner.setLoading(true)
    }

    /**
     * Hides the dialog; does nothing when it is not showing.
     */
    fun dismiss() {
        spinner.setLoading(false)
        dialog?.takeIf { it.isShowing }?.let { runCatching { it.dismiss() } }
    }

    val isShowing: Boolean get() = dialog?.isShowing == true

    private fun createDialog(): Dialog {
        val padding = dp(20, context)
        val content = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER
            minimumWidth = dp(120, context)
            setPadding(padding, padding, padding, padding)
            background = RoundedBackgroundDrawable(Color.argb(0xCC, 0, 0, 0), dpF(12, context))
            addView(ImageView(context).apply { setImageDrawable(spinner) }, LinearLayout.LayoutParams(dp(32, context), dp(32, context)))
            (message.parent as? ViewGroup)?.removeView(message)
            addView(message, LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
                topMargin = dp(12, context)
            })
        }
        return Dialog(context).apply {
            requestWindowFeature(Window.FEATURE_NO_TITLE)
            setContentView(content)
            setCancelable(false)
            setCanceledOnTouchOutside(false)
            window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            window?.setDimAmount(0f)
        }
    }
}
