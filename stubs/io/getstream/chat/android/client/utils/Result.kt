// Stand-in for Stream Chat's call result and sync status (io.getstream.chat.android.client.utils,
// not served): a result holds either data or a ChatError.
package io.getstream.chat.android.client.utils

import io.getstream.chat.android.client.errors.ChatError

class Result<T : Any> private constructor(private val value: T?, private val chatError: ChatError?) {
    val isSuccess: Boolean get() = chatError == null
    val isError: Boolean get() = chatError != null

    /** The data; throws on an error result. */
    fun data(): T = value ?: throw IllegalStateException("Result is an error: ${chatError?.message}")

    /** The error; throws on a success. */
    fun error(): ChatError = chatError ?: throw IllegalStateException("Result is a success")

    override fun toString(): String = if (isSuccess) "Result(data=$value)" else "Result(error=$chatError)"

    companion object {
        @JvmStatic
        fun <T : Any> success(data: T): Result<T> = Result(data, null)

        @JvmStatic
        fun <T : Any> error(error: ChatError): Result<T> = Result(null, error)
    }
}

/** Where a local change stands with the server. */
enum class SyncStatus(val status: Int) {
    SYNC_NEEDED(-1), COMPLETED(1), FAILED_PERMANENTLY(2), IN_PROGRESS(3), AWAITING_ATTACHMENTS(4)
}
