/*
 * Requests the current user's works from the user API and returns that Result.
 */
package pdb.app.user.setting

import pdb.app.network.Result
import pdb.app.repo.user.WorkBody

internal suspend fun UserProfileSettingViewModel.fetchWork(): Result<WorkBody> {
    return services.userApi().getWorks(userContext.userId())
}
