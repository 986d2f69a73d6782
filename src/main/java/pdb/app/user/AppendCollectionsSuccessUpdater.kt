/*
 * A state reducer for the profile view model. Given the current UiState, it returns a copy whose
 * moments value comes from ValueChangeUtils.copyWithValue, which is given the previous value and a
 * new CollectionsState. That CollectionsState is built from a fresh copy of model.moments, true,
 * and AdLoadState.SUCCESS.
 */
package pdb.app.user

import unnamed.AdLoadState
import unnamed.ValueChangeUtils

class AppendCollectionsSuccessUpdater(private val model: HomeUserProfileViewModel) :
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
