package pdb.app.chat.instant

import android.widget.TextView

/** Clears what an earlier use of the sheet left in this text view and shows it again. */
internal fun TextView.resetState() {
    text = null
    maxLines = Int.MAX_VALUE
    visibility = android.view.View.VISIBLE
}
