package pdb.app.chat

import unnamed.ChatUiState

class MentionCountUpdate(
    private val instanceViewModel: ChatViewModel
) : (ChatUiState) -> ChatUiState {
    /**
     * Copies the current state with currentTimeOf truncated to Int. Other fields keep their current values.
     */
    override fun invoke(currentState: ChatUiState): ChatUiState {
        return currentState.copy(
            mentionUsed = instanceViewModel.currentTimeOf().toInt()
        )
    }
}
