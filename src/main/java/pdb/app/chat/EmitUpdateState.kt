package pdb.app.chat

import unnamed.ChatUiState

// Produces a fresh UI state that only carries the current connection flag
class EmitUpdateState(
    private val model: ChatViewModel
) : (ChatUiState) -> ChatUiState {
    /**
     * The incoming state is ignored, so no field other than the connection flag is carried over.
     */
    override fun invoke(emitUpdate: ChatUiState): ChatUiState {
        return ChatUiState(
            isConnected = model.isConnected()
        )
    }
}
