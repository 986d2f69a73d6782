package pdb.app.chat

import unnamed.ChatUiState

data object MarkSent : (ChatUiState) -> ChatUiState {
    /**
     * Copies the current state, setting messageSent and keeping every other field.
     */
    override fun invoke(currentState: ChatUiState): ChatUiState {
        return currentState.copy(messageSent = true)
    }
}
