package unnamed

import android.content.Context
import android.view.View

/** A [ConfirmDialog] with a [title] and no message. */
fun ConfirmDialog(context: Context, title: CharSequence?, listener: (View) -> Unit): ConfirmDialog =
    ConfirmDialog(context, title, null, listener)

/** The dialog buttons the screens share. */
object DialogButtons {
    /** The plain cancel button, with the id [id]. */
    fun cancelButton(id: Int): ConfirmDialog.Button =
        ConfirmDialog.Button(id = id, name = AppContext.get().getString(pdb.app.wording.R.string.common_cancel))
}
