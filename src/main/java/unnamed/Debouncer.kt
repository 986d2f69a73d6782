package unnamed

import android.os.Handler
import android.os.Looper

/**
 * Debounces work on the main thread.
 *
 * - [submit] runs the latest submitted action once [delayMillis] pass without a newer submit
 *   (search-as-you-type).
 * - [trigger] is for start/stop signals such as typing: each call delivers [onDeliver] at once,
 *   and [onAck] runs once the triggers have been quiet for [delayMillis].
 *
 * [cancel] drops whatever is pending.
 */
class Debouncer(
    private val delayMillis: Long = DEFAULT_DELAY_MILLIS,
    private val onDeliver: (() -> Unit)? = null,
    private val onAck: (() -> Unit)? = null,
) {
    private val handler = Handler(Looper.getMainLooper())
    private var pendingAction: Runnable? = null
    private val ackRunnable = Runnable { onAck?.invoke() }

    fun submit(action: () -> Unit) {
        pendingAction?.let(handler::removeCallbacks)
        val runnable = Runnable {
            pendingAction = null
            action()
        }
        pendingAction = runnable
        handler.postDelayed(runnable, delayMillis)
    }

    fun trigger() {
        onDeliver?.invoke()
        handler.removeCallbacks(ackRunnable)
        if (onAck != null) handler.postDelayed(ackRunnable, delayMillis)
    }

    fun cancel() {
        pendingAction?.let(handler::removeCallbacks)
        pendingAction = null
        handler.removeCallbacks(ackRunnable)
    }

    companion object {
        const val DEFAULT_DELAY_MILLIS = 3_000L
    }
}
