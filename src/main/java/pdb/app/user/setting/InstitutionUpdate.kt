/*
 * A UiState reducer that takes InstitutionData directly and merges it into the institution entry
 * through copyWithValue, copying all other fields unchanged.
 */
package pdb.app.user.setting

import pdb.app.repo.user.InstitutionData

import unnamed.ValueChangeUtils.copyWithValue

class InstitutionUpdate(private val data: InstitutionData) :
    (UserProfileSettingViewModel.UiState) -> UserProfileSettingViewModel.UiState {
    override fun invoke(old: UserProfileSettingViewModel.UiState): UserProfileSettingViewModel.UiState {
        return old.copy(institution = copyWithValue(old = old.institution, v = data))
    }
}
