/*
 * Reads the current user's onboarding state and skips repeats. It keeps only states that still
 * need onboarding for userId and runs CheckOnboardingStatus on the first such state, then
 * completes.
 */
package pdb.app

import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.take
import pdb.app.common.UserContext
import pdb.app.repo.auth.UserOnboarding

suspend fun loadUserDataJob(
    userId: String,
    activity: HomeActivity
) {
    UserOnboardingFlow(
        UserContext.current().userInfo()
    )
        .distinctUntilChanged()
        .let { OnBoardingFlow(it, userId) }
        .take(1)
        .collectLatest { CheckOnboardingStatus(userId, activity)(it as UserOnboarding) }
}
