package pdb.app.chat

import unnamed.ChatUiState

data object MentionLimitReached : (ChatUiState) -> ChatUiState {
    /**
     * Copies the current state, setting limitReached and keeping every other field.
     */
    override fun invoke(currentState: ChatUiState): ChatUiState {
        return currentState.copy(limitReached = true)
    }
}
