/*
 * Follows the latest channel state holder and forwards its updates through ChatStateFlow.
 * ChatStateErrorHandler handles any error, and invoke suspends until the flow ends.
 */
package pdb.app.chat

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.transformLatest
import unnamed.ChannelStateHolder

class ChatStateObserver(
    private val state: Flow<ChannelStateHolder>,
    private val model: ChatViewModel,
) {
    suspend fun invoke(scope: CoroutineScope) {
        val flow =
            state.transformLatest<ChannelStateHolder, Any?> { ChatStateEmitter().emit(this, it) }
            val caught = ChatStateFlow(flow, model).catch { ChatStateErrorHandler(model).invoke(this, it) }
                    caught.collect()
    }
}
