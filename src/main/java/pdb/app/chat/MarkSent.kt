package pdb.app.chat

import unnamed.ChatUiState

data object MarkSent : (ChatUiState) -> ChatUiState {
    /**
     * Builds a fresh state with only messageSent set. Other fields take their defaults.
     */
    override fun invoke(currentState: ChatUiState): ChatUiState {
        return ChatUiState(messageSent = true)
    }
}
