// Stand-in for Stream Chat's error (io.getstream.chat.android.client.errors, not served): a
// message and the cause, and for the server's refusals its error code.
package io.getstream.chat.android.client.errors

open class ChatError(
    val message: String? = null,
    val cause: Throwable? = null,
) {
    override fun toString(): String = "ChatError(message=$message, cause=$cause)"
}

/** A refusal by the chat server: its error code ("E404001"...) and message. */
class ChatNetworkError(val streamCode: String, message: String?) : ChatError(message)
