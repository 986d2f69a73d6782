package pdb.app.chat

import unnamed.AdLoadState
import unnamed.ChatUiState

data object SetLoading : (ChatUiState) -> ChatUiState {
    /**
     * Copies the current state and changes only the ad load state.
     */
    override fun invoke(currentState: ChatUiState): ChatUiState {
        return currentState.copy(adLoadingState = AdLoadState.LOADING)
    }
}
