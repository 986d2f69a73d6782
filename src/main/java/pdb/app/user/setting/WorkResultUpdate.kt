/*
 * A UiState reducer that passes a works Result's data through copyWithValue with the old works
 * entry, copying every other field unchanged.
 */
package pdb.app.user.setting

import pdb.app.network.Result
import pdb.app.repo.user.WorkBody

import unnamed.ValueChangeUtils.copyWithValue

class WorkResultUpdate(private val result: Result<WorkBody>) : (UserProfileSettingViewModel.UiState) -> UserProfileSettingViewModel.UiState {
    override fun invoke(old: UserProfileSettingViewModel.UiState): UserProfileSettingViewModel.UiState {
        return old.copy(works = copyWithValue(old = old.works, v = result.data))
    }
}
