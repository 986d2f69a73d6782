package unnamed

import io.getstream.chat.android.client.models.Message

/**
 * Aggregates a list of [EditMessageListener] instances and forwards all callbacks
 * to each of them in order.
 */
internal class EditListenerChain(
    private val editMessageListenerList: List<EditMessageListener>
) : EditMessageListener {

    override suspend fun beforeEdit(message: Message) {
        // Listeners run one after another; an exception stops the remaining ones.
        editMessageListenerList.forEach { it.beforeEdit(message) }
    }

    override suspend fun afterEdit(message: Message, options: EditOptions) {
        // Every listener receives the same message and options.
        editMessageListenerList.forEach { it.afterEdit(message, options) }
    }
}
