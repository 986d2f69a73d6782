/*
 * Runs a plain blocking block inside a coroutine context. It switches context with withContext,
 * starts a ContinuationHolder built from the wrapped context, runs the block, and closes the
 * holder afterwards even if the block throws.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.withContext

object BlockingCoroutines {
    /**
     * With the default empty context, withContext keeps the caller's dispatcher, so the block
     * blocks that thread.
     */
    suspend fun <T> runBlockingWithContext(context: CoroutineContext = EmptyCoroutineContext, block: () -> T) =
        withContext(context) {
            runBlockingInterruptible(coroutineContext, block)
        }

    // Runs the block on the current thread; an interrupt from cancellation surfaces as CancellationException
    private fun <T> runBlockingInterruptible(context: CoroutineContext, block: () -> T): T =
        try {
            val holder = ContinuationHolder(ContextWrapper.wrap(context))
            holder.start()
            try {
                block()
            } finally {
                holder.close()
            }
        } catch (e: InterruptedException) {
            // initCause keeps the original InterruptedException attached to the
            // CancellationException.
            throw CancellationException("Blocking call was interrupted due to parent cancellation").initCause(e)
        }
}
