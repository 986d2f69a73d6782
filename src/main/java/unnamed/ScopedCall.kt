/*
 * Wraps a ChatCallback so that every result, whether it comes through enqueue or await, is also
 * passed to a suspend consumer. The work runs in a child scope, and cancel tears that scope down
 * along with the wrapped call.
 */
package unnamed

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.job
import kotlinx.coroutines.launch
import kotlinx.coroutines.plus
import kotlinx.coroutines.withContext

class ScopedCall(
    private val originalCall: ChatCallback,
    scope: CoroutineScope,
    private val consumer: suspend (EditOptions) -> Unit,
) : ChatCallback {
    // Own supervisor job under the caller's job, so cancel() stops only this call's work
    private val scope = scope + SupervisorJob(scope.coroutineContext.job)

    override fun enqueue(callback: ChatCallback.Callback) {
        scope.launch {
            originalCall.enqueue { e ->
                scope.launch {
                    // The callback gets the result on the main thread first; consumer runs
                    // afterwards in the same coroutine.
                    withContext(Dispatchers.Main) { callback.onResult(e) }
                    consumer(e)
                }
            }
        }
    }

    override suspend fun await(): EditOptions = ChatCallback.runCall {
        // Running await in this scope's context lets cancel() stop it.
        withContext(scope.coroutineContext) {
            originalCall.await().also {
                consumer(it)
            }
        }
    }

    override fun cancel() {
        originalCall.cancel()
        scope.coroutineContext.cancel()
    }
}
