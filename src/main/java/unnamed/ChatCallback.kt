package unnamed

import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.utils.Result
import kotlin.coroutines.cancellation.CancellationException

/** The result of a message edit: the edited message, or the chat error. */
typealias EditOptions = Result<Message>

/** A chat call that edits a message ([ScopedCall] runs one in a scope). */
interface ChatCallback {
    /** Runs the call; [callback] hears its result. */
    fun enqueue(callback: Callback)

    /** Runs the call in the caller's coroutine. */
    suspend fun await(): EditOptions

    fun cancel()

    fun interface Callback {
        fun onResult(result: EditOptions)
    }

    companion object {
        /** Runs [block]; a failure other than a cancellation becomes the error result. */
        suspend fun runCall(block: suspend () -> EditOptions): EditOptions = try {
            block()
        } catch (e: CancellationException) {
            throw e
        } catch (e: Throwable) {
            Result.error(ChatError(e.message, e))
        }
    }
}

/** Hears a message edit before it is sent and once its [EditOptions] result is back ([EditListenerChain]). */
interface EditMessageListener {
    suspend fun beforeEdit(message: Message)

    suspend fun afterEdit(message: Message, options: EditOptions)
}
