package pdb.app.base.toast

import android.content.Context
import androidx.annotation.StringRes
import pdb.app.wording.R

// One-line toasts: a plain message, an error (a default error text unless one is given) and a
// success (a default success text unless one is given).

/** Shows [text] as a plain toast; blank text shows nothing. */
fun AppToast.show(text: CharSequence?) {
    if (text.isNullOrBlank()) return
    builder().message(text).show()
}

fun AppToast.show(@StringRes res: Int) = show(string(res))

/** Shows [text], or the generic error text, with the warning icon. */
fun AppToast.showError(text: CharSequence? = null) {
    val message = text?.takeIf { it.isNotBlank() } ?: string(R.string.common_error_state)
    builder().icon(pdb.app.base.R.drawable.ic_warning).message(message).show()
}

/** Shows [text], or the generic success text, with the done icon. */
fun AppToast.showSuccess(text: CharSequence? = null) {
    val message = text?.takeIf { it.isNotBlank() } ?: string(R.string.common_succes)
    builder().icon(pdb.app.base.R.drawable.ic_done).message(message).show()
}

/** Toasts that several screens show with the same wording. */
object ToastHelper {

    /** Tells the user that this content needs a newer version of the app. */
    fun showUpdate(context: Context) {
        AppToast.builder()
            .icon(pdb.app.base.R.drawable.ic_warning)
            .message(context.getString(R.string.app_has_new_update))
            .show()
    }
}
