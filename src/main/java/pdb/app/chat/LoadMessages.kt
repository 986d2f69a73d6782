/*
 * Returns the flow from watchChannel for cid, using the awaited ChatManager client, a messageLimit
 * of 50 and the view model's scope.
 */
package pdb.app.chat

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.Flow
import unnamed.ChatManager
import unnamed.watchChannel

suspend fun loadMessages(
    cid: String,
    viewModel: ChatViewModel,
): Flow<*> {
    return watchChannel(
        ChatManager.awaitClient(),
        cid,
        messageLimit = 50,
        viewModel.viewModelScope
    )
}
