/*
 * A resume callback that starts OnboardingActivity. It does so only when onboarding is not in
 * progress, the user is not among the finished ids, and the current user info still needs
 * onboarding. In every other case except in-progress, it logs a cancel message.
 */
package pdb.app

import android.content.Intent
import pdb.app.common.UserContext
import pdb.app.onboarding.OnboardingActivity
import pdb.app.repo.auth.OnBoarding
import pdb.app.repo.auth.UserOnboarding
import unnamed.AppLog

class StartOnboardingAction(
    private val userId: String,
    private val userOnboarding: UserOnboarding,
    private val activity: HomeActivity,
) : () -> Unit {
    override fun invoke() {
        checkOnboarding()
    }

    /**
     * Starts the onboarding screen if the current user info still needs onboarding.
     */
    private fun checkOnboarding() {
        if (
            OnBoarding.isInProgress()
        ) {
            return
        }

        // The need is read from the live UserContext user info, not from the constructor's
        // userOnboarding; a null user info counts as no need.
        if (!OnBoarding.finishedUserIds().contains(userId)) {
            val needOnboard = UserContext.current()
                .userInfo().value
                ?.userOnboarding
                ?.needOnBoarding(userId) == true

            if (needOnboard) {
                // The flag is set before the activity starts, so later checks here and in
                // CheckOnboardingStatus return early.
                OnBoarding.setInProgress(true)
                AppLog.log(message = "Start OnboardingActivity from UserInfo $userOnboarding")
                activity.startActivity(
                    Intent(
                        activity,
                        OnboardingActivity::class.java
                    ).apply {
                        putExtra("userOnboarding", userOnboarding)
                        putExtra("tag", "fromMigrate")
                    }
                )
                return
            }
        }

        // This is reached when the id is already finished or when the user info needs no
        // onboarding.
        AppLog.log(message = "Cancel OnboardingActivity on resume check")
    }
}
