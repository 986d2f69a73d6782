/*
 * Requests the current user's institution from the user API and returns that Result untouched.
 */
package pdb.app.user.setting

import pdb.app.network.Result
import pdb.app.repo.user.InstitutionData

internal suspend fun UserProfileSettingViewModel.fetchInstitution(): Result<InstitutionData> {
    return services.userApi().getInstitution(userContext.userId())
}
