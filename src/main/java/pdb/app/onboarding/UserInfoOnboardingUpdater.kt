/*
 * Changes the view model's onboarding state as a side effect and returns a UserInfo copy that
 * carries the new state.
 */
package pdb.app.onboarding

import pdb.app.repo.auth.UserOnboarding
import pdb.app.repo.user.UserInfo

class UserInfoOnboardingUpdater(
    private val model: OnboardingViewModel,
) : (UserInfo) -> UserInfo {
    override fun invoke(userInfo: UserInfo): UserInfo {
        val current: UserOnboarding = model.onboarding
        // Keeps the first five flags and clears the last one
        model.onboarding = current.copy(
            current.component1(),
            current.component2(),
            current.component3(),
            current.component4(),
            current.component5(),
            false,
        )
        // Reading model.onboarding after the assignment makes the returned UserInfo match the view
        // model.
        return userInfo.copy(
            userOnboarding = model.onboarding
        )
    }
}
