package pdb.app.chat

import unnamed.ChatUiState

class MentionCountUpdate(
    private val instanceViewModel: ChatViewModel
) : (ChatUiState) -> ChatUiState {
    /**
     * Builds a fresh state with currentTimeOf truncated to Int. Other fields take their defaults.
     */
    override fun invoke(currentState: ChatUiState): ChatUiState {
        return ChatUiState(
            mentionUsed = instanceViewModel.currentTimeOf().toInt()
        )
    }
}
