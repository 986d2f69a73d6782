package unnamed

import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.network.bean.Error

/*
 * Checks on the error part of an API result (`result.error`).
 */

/** A failed API result, thrown by [checkError]; [error] is the server's. */
class ApiException(val error: Error) : RuntimeException("${error.code}: ${error.message}")

/** True when the server answered with an error code. */
fun Error?.isFailed(): Boolean = this != null && code.isNotEmpty()

/** Shows a failed result's message when [show] is set. */
fun Error?.showError(show: Boolean = true) {
    this?.show(show)
}

/** Shows a failed result's message, if any ([Error.showError]). */
fun showError(error: Error?) = error.showError()

/** Shows what went wrong: the server's message for an [ApiException], else the generic error. */
fun showError(throwable: Throwable) {
    if (throwable is ApiException) throwable.error.show() else AppToast.showError()
}

/** True when this result error is a failure; the failure is logged unless [isLogError] is false. */
fun Error?.hasError(isLogError: Boolean = true): Boolean {
    if (this == null || !isFailed()) return false
    if (isLogError) AppLog.error("Api", "API error ${code}: $message")
    return true
}

/**
 * Handles a failed result without throwing: shows the error to the user when [showToast] and
 * [defaultHandler] are set, and returns true; returns false when there is no error.
 */
fun Error?.handleError(showToast: Boolean = true, defaultHandler: Boolean = true): Boolean {
    if (!hasError()) return false
    if (showToast && defaultHandler) this!!.show()
    return true
}

/** Throws [ApiException] for a failed result, after showing it when [showToast] is set. */
fun Error?.checkError(showToast: Boolean = true) {
    if (!hasError()) return
    if (showToast) this!!.show()
    throw ApiException(this!!)
}

/** Reports a failed result error as a non-fatal; [notify] also shows it to the user. */
fun ErrorReporter.report(error: Error?, notify: Boolean = true) {
    if (!error.hasError(isLogError = false)) return
    report(ApiException(error!!))
    if (notify) error.show()
}
