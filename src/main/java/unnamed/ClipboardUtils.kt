/*
 * Copies non-blank text to the system clipboard as plain text and shows a success toast;
 * runCatching swallows any exception from the clipboard service or the toast.
 */
package unnamed

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show as showToast
import pdb.app.wording.R

fun Context.copyToClipboard(content: String, label: String = "PDB") {
    if (content.isBlank()) return
    runCatching {
        (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
            .setPrimaryClip(
                ClipData.newPlainText(label, content)
            )
        AppToast.showToast(R.string.copy_to_clipboard_success)
    }
}
