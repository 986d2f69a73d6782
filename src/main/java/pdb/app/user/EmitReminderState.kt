package pdb.app.user

import pdb.app.user.HomeUserProfileViewModel.UiState

object EmitReminderState : (UiState) -> UiState {
    /** Sets shouldRemind; the other fields keep their values. */
    override fun invoke(emitUiState: UiState): UiState {
        return emitUiState.copy(shouldRemind = true)
    }
}
