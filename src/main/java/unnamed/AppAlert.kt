package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.app.AlertDialog

/**
 * The app's alert: a title, a message and its action buttons ([setActions]); an action with
 * [Action.dismiss] closes the alert after its click runs.
 */
class AppAlert(
    private val context: Context,
    private val title: CharSequence?,
    private val message: CharSequence?,
) {
    class Action(val id: Int, val text: CharSequence, val onClick: ((View) -> Unit)?, val dismiss: Boolean = true)

    private var actions: List<Action> = emptyList()

    fun setActions(vararg actions: Action): AppAlert {
        this.actions = actions.toList()
        return this
    }

    fun show(): AlertDialog {
        val dialog = AlertDialog.Builder(context).setTitle(title).setMessage(message).create()
        // At most three buttons: the first action is the positive one.
        val slots = listOf(AlertDialog.BUTTON_POSITIVE, AlertDialog.BUTTON_NEGATIVE, AlertDialog.BUTTON_NEUTRAL)
        actions.take(slots.size).forEachIndexed { i, action ->
            dialog.setButton(slots[i], action.text) { _, _ -> }
        }
        dialog.setOnShowListener {
            actions.take(slots.size).forEachIndexed { i, action ->
                dialog.getButton(slots[i])?.let { button ->
                    button.id = action.id
                    button.setOnClickListener { v ->
                        action.onClick?.invoke(v)
                        if (action.dismiss) dialog.dismiss()
                    }
                }
            }
        }
        dialog.show()
        return dialog
    }
}
