/*
 * A UiState reducer that passes an institution Result's data through copyWithValue with the old
 * institution entry, leaving every other field of the state as it was.
 */
package pdb.app.user.setting

import pdb.app.network.Result
import pdb.app.repo.user.InstitutionData

import unnamed.ValueChangeUtils.copyWithValue

class InstitutionResultUpdate(private val result: Result<InstitutionData>) :
    (UserProfileSettingViewModel.UiState) -> UserProfileSettingViewModel.UiState {

    override fun invoke(old: UserProfileSettingViewModel.UiState): UserProfileSettingViewModel.UiState {
        return old.copy(institution = copyWithValue(old = old.institution, v = result.data))
    }
}
