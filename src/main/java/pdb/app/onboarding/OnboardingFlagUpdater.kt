/*
 * Maps a UserInfo to a copy that carries the view model's current onboarding flags.
 */
package pdb.app.onboarding

import pdb.app.repo.user.UserInfo

class OnboardingFlagUpdater(val viewModel: OnboardingViewModel) : (UserInfo) -> UserInfo {
    override fun invoke(info: UserInfo): UserInfo {
        return info.copy(userOnboarding = viewModel.userOnboarding)
    }
}
