/*
 * Emits a UiState update whose divisions entry pairs the given division data with the divisions of
 * the user's current region. That region is read from userInfo when the update runs, and the value
 * is null when there is no user info or no region.
 */
package pdb.app.user.setting

import pdb.app.repo.user.UserDivisionData

import unnamed.DivisionsState
import unnamed.ValueChangeUtils.copyWithValue

internal suspend fun UserProfileSettingViewModel.saveDivisions(data: UserDivisionData) {
    emitUpdate {
        val old = userContext.userInfo().value
        copy(
            divisions = copyWithValue(
                old = divisions,
                v = DivisionsState(
                    value = old?.region?.divisions,
                    data = data
                )
            )
        )
    }
}
