package pdb.app.chat

import unnamed.ChatUiState

data object MentionLimitReached : (ChatUiState) -> ChatUiState {
    /**
     * Builds a fresh state, so every field except limitReached takes its default.
     */
    override fun invoke(currentState: ChatUiState): ChatUiState {
        return ChatUiState(limitReached = true)
    }
}
