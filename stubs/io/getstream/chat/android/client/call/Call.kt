// Stand-in for Stream Chat's call (io.getstream.chat.android.client.call, not served): a request
// that runs on a background thread when enqueued (the callback comes on the main thread), or in
// the caller's coroutine through await().
package io.getstream.chat.android.client.call

import android.os.Handler
import android.os.Looper
import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.utils.Result
import java.util.concurrent.Executors
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

interface Call<T : Any> {
    fun execute(): Result<T>

    fun enqueue(callback: Callback<T>)

    fun enqueue() = enqueue(Callback { })

    fun cancel()

    suspend fun await(): Result<T> = withContext(Dispatchers.IO) { execute() }

    fun interface Callback<T : Any> {
        fun onResult(result: Result<T>)
    }
}

/** A call whose work is [block]; a thrown exception becomes the error result. */
internal class BlockCall<T : Any>(private val block: () -> T) : Call<T> {
    @Volatile
    private var canceled = false

    override fun execute(): Result<T> = try {
        Result.success(block())
    } catch (e: ChatErrorException) {
        Result.error(e.error)
    } catch (e: Exception) {
        Result.error(ChatError(e.message, e))
    }

    override fun enqueue(callback: Call.Callback<T>) {
        worker.execute {
            val result = execute()
            if (!canceled) main.post { if (!canceled) callback.onResult(result) }
        }
    }

    override fun cancel() {
        canceled = true
    }

    companion object {
        private val worker = Executors.newCachedThreadPool { r -> Thread(r, "chat-standin").apply { isDaemon = true } }
        private val main by lazy { Handler(Looper.getMainLooper()) }
    }
}

/** Carries a ChatError through a call's block. */
internal class ChatErrorException(val error: ChatError) : RuntimeException(error.message)
