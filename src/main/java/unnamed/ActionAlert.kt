package unnamed

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View

/**
 * An alert with a title, a message and up to three buttons (the last is the positive one, the
 * first the negative one, a middle one the neutral one). A click hands [onClickListener] a view
 * whose id is the button's id; a button with dismissOnClick closes the alert.
 */
class ActionAlert(
    private val context: Context,
    private val title: CharSequence?,
    private val message: CharSequence?,
    private val cancelable: Boolean,
    private val onClickListener: View.OnClickListener,
) {
    data class Button(val id: Int, val title: String, val dismissOnClick: Boolean = true)

    private var buttons: Array<Button> = emptyArray()
    var dialog: AlertDialog? = null
        private set

    fun withButtons(buttons: Array<Button>): ActionAlert {
        this.buttons = buttons
        return this
    }

    fun show(): AlertDialog {
        val builder = AlertDialog.Builder(context)
            .setTitle(title)
            .setMessage(message)
            .setCancelable(cancelable)
        val slots = slotsFor(buttons.size)
        buttons.forEachIndexed { i, b ->
            when (slots[i]) {
                DialogInterface.BUTTON_POSITIVE -> builder.setPositiveButton(b.title, null)
                DialogInterface.BUTTON_NEGATIVE -> builder.setNegativeButton(b.title, null)
                else -> builder.setNeutralButton(b.title, null)
            }
        }
        val shown = builder.show()
        // Listeners set on the shown buttons, so a button without dismissOnClick keeps it open.
        buttons.forEachIndexed { i, b ->
            shown.getButton(slots[i])?.setOnClickListener {
                onClickListener.onClick(View(context).apply { id = b.id })
                if (b.dismissOnClick) shown.dismiss()
            }
        }
        dialog = shown
        return shown
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
    }

    private fun slotsFor(count: Int): List<Int> = when (count) {
        0 -> emptyList()
        1 -> listOf(DialogInterface.BUTTON_POSITIVE)
        2 -> listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_POSITIVE)
        else -> listOf(DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL, DialogInterface.BUTTON_POSITIVE)
            .also { require(count == 3) { "at most three buttons" } }
    }
}
