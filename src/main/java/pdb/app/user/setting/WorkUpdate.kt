/*
 * A UiState reducer that merges a WorkBody directly into the works entry through copyWithValue,
 * keeping all other fields as they were.
 */
package pdb.app.user.setting

import pdb.app.repo.user.WorkBody

import unnamed.ValueChangeUtils.copyWithValue

class WorkUpdate(private val body: WorkBody) : (UserProfileSettingViewModel.UiState) -> UserProfileSettingViewModel.UiState {
    override fun invoke(old: UserProfileSettingViewModel.UiState): UserProfileSettingViewModel.UiState {
        return old.copy(works = copyWithValue(old = old.works, v = body))
    }
}
