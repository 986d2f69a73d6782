package unnamed

import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.CoroutineExceptionHandler
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/**
 * Reports non-fatal errors: each one is written with its stack trace to the error log under the
 * "Error" tag. Cancellations are normal coroutine control flow and are not reported.
 * [get] gives a coroutine exception handler that reports what a scope's coroutines throw.
 */
object ErrorReporter {

    private const val TAG = "Error"

    private val handler = CoroutineExceptionHandler { _, throwable -> report(throwable) }

    fun report(throwable: Throwable) {
        if (throwable is CancellationException) return
        AppLog.error(TAG, throwable)
    }

    fun get(): CoroutineExceptionHandler = handler
}

/** Reports this throwable through [ErrorReporter]. */
fun Throwable.report() = ErrorReporter.report(this)

/** Reports any error of this flow through [ErrorReporter] and ends the flow quietly. */
fun <T> Flow<T>.catchErrors(): Flow<T> = catch { ErrorReporter.report(it) }
