package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.DisposableHandle
import kotlinx.coroutines.InternalCoroutinesApi
import kotlinx.coroutines.Job

/** The job of a coroutine context ([BlockingCoroutines]); a context without one gets a new job. */
object ContextWrapper {
    fun wrap(context: CoroutineContext): Job = context[Job] ?: Job()
}

/**
 * Interrupts the thread that [start]s it when [job] is cancelled, until [close] (which also clears
 * an interrupt left behind): a blocking call made in between ends with an InterruptedException.
 */
class ContinuationHolder(private val job: Job) {
    private val thread = Thread.currentThread()
    private var handle: DisposableHandle? = null

    @Volatile
    private var closed = false

    @OptIn(InternalCoroutinesApi::class)
    fun start() {
        handle = job.invokeOnCompletion(onCancelling = true, invokeImmediately = true) {
            synchronized(this) { if (!closed) thread.interrupt() }
        }
    }

    fun close() {
        synchronized(this) { closed = true }
        handle?.dispose()
        Thread.interrupted()
    }
}
