/*
 * Maps a UserInfo to a copy that takes its age status from a birth year response and its
 * onboarding flags from the view model.
 */
package pdb.app.onboarding

import pdb.app.repo.user.BirthYearData
import pdb.app.network.Result
import pdb.app.repo.user.UserInfo

class UserInfoBirthYearUpdater(val result: Result<BirthYearData>, val viewModel: OnboardingViewModel) :
    (UserInfo) -> UserInfo {
    override fun invoke(info: UserInfo): UserInfo {
        return info.copy(ageStatus = result.data.ageStatus, userOnboarding = viewModel.userOnboarding)
    }
}
