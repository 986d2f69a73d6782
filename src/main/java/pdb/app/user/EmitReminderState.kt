package pdb.app.user

import pdb.app.user.HomeUserProfileViewModel.UiState

object EmitReminderState : (UiState) -> UiState {
    /**
     * Ignores the incoming state; every field other than shouldRemind takes its constructor
     * default.
     */
    override fun invoke(emitUiState: UiState): UiState {
        return UiState(shouldRemind = true)
    }
}
