/*
 * Decides whether to schedule onboarding. It returns early when OnBoarding is in progress or
 * disabled, or when the user needs none. Otherwise it queues a StartOnboardingAction for the
 * activity's next resume.
 */
package pdb.app

import pdb.app.repo.auth.OnBoarding
import pdb.app.repo.auth.UserOnboarding
import unnamed.doOnResume

class CheckOnboardingStatus(
    private val userId: String,
    private val homeActivity: HomeActivity,
) {
    suspend operator fun invoke(userOnboarding: UserOnboarding) {
        if (
            OnBoarding.isInProgress()
            || OnBoarding.isDisabled()
        ) {
            return
        }

        if (!userOnboarding.needOnBoarding(userId)) {
            return
        }

        // The action checks onboarding state again when the resume arrives, because that state may
        // change in between.
        homeActivity.lifecycle.doOnResume(
            once = true,
            action = StartOnboardingAction(
                userId = userId,
                userOnboarding = userOnboarding,
                activity = homeActivity,
            ),
        )
    }
}
