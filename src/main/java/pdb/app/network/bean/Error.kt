package pdb.app.network.bean

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError

/** The error part of an API result: an empty [code] means the call succeeded. */
@Keep
data class Error(
    @SerializedName("code") val code: String = "",
    @SerializedName("message") val message: String? = null,
) {
    /** A failure with a message the user can read. */
    fun shouldShow(): Boolean = code.isNotEmpty() && !message.isNullOrBlank()

    /** Shows the server's message as an error toast when [show] is set and there is one. */
    fun show(show: Boolean = true) {
        if (show && shouldShow()) AppToast.showError(message)
    }
}
