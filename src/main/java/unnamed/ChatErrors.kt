package unnamed

import io.getstream.chat.android.client.errors.ChatError
import io.getstream.chat.android.client.errors.ChatNetworkError
import pdb.app.network.bean.Error

/** A chat error as an exception: the server's refusals as ApiException, others by their cause. */
object ChatErrors {
    @JvmStatic
    fun toThrowable(error: ChatError): Throwable = when {
        error is ChatNetworkError -> ApiException(Error(error.streamCode, error.message.orEmpty()))
        error.cause != null -> error.cause!!
        else -> RuntimeException(error.message)
    }
}

fun ChatError.asThrowable(): Throwable = ChatErrors.toThrowable(this)
