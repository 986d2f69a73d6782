/*
 * Returns a UserInfo copy that carries the result's genderStatus and the view model's onboarding.
 */
package pdb.app.onboarding

import pdb.app.network.Result
import pdb.app.repo.user.GenderStatusData
import pdb.app.repo.user.UserInfo

class GenderStatusUserInfoUpdater(
    private val result: Result<GenderStatusData>,
    private val model: OnboardingViewModel,
) : (UserInfo) -> UserInfo {
    /**
     * Onboarding is read when this is invoked, not when the updater is built.
     */
    override fun invoke(userInfo: UserInfo): UserInfo {
        return userInfo.copy(
            genderStatus = result.data.genderStatus,
            userOnboarding = model.onboarding,
        )
    }
}
