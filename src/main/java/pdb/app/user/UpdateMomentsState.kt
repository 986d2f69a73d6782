/*
 * Rebuilds the list state from the view model's current moments and the given ad load state; other
 * fields keep their values.
 */
package pdb.app.user

import pdb.app.user.HomeUserProfileViewModel.MomentsState
import pdb.app.user.HomeUserProfileViewModel.ProfileState

import unnamed.AdLoadState
import unnamed.copyWithValue

class UpdateMomentsState(private val model: HomeUserProfileViewModel, private val state: AdLoadState) :
    (ProfileState) -> ProfileState {
    override fun invoke(updateState: ProfileState): ProfileState {
        // Copies the list, so later additions to model.moments do not change this state.
        val mos = model.moments.toList()
        return updateState.copy(
            listState = updateState.listState.copyWithValue(MomentsState(mos, adLoadState = state))
        )
    }
}
