/*
 * The reducer applied after a moment is removed. It rebuilds the moments value from a fresh copy
 * of model.moments, using the same true flag and SUCCESS ad state as
 * AppendCollectionsSuccessUpdater. Adding and removing therefore publish the same shape of state.
 */
package pdb.app.user

import unnamed.AdLoadState
import unnamed.ValueChangeUtils

class RemoveMomentStateUpdater(private val model: HomeUserProfileViewModel) :
    (HomeUserProfileViewModel.UiState) -> HomeUserProfileViewModel.UiState {
    override fun invoke(state: HomeUserProfileViewModel.UiState): HomeUserProfileViewModel.UiState {
        return state.copy(
            moments = ValueChangeUtils.copyWithValue(
                state.moments,
                HomeUserProfileViewModel.CollectionsState(
                    model.moments.toMutableList(),
                    true,
                    AdLoadState.SUCCESS
                )
            )
        )
    }
}
