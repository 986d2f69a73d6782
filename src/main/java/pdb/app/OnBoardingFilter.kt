package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.repo.auth.UserOnboarding

// Passes on only the onboarding states that still need onboarding for the given user.
class OnBoardingFilter(
    private val downstream: FlowCollector<Any?>,
    private val userId: String
) : FlowCollector<Any?> {
    override suspend fun emit(value: Any?) {
        // The cast throws on a null or non-UserOnboarding value, so upstream must never emit null.
        if ((value as UserOnboarding).needOnBoarding(userId)) {
            this.downstream.emit(value)
        }
    }
}
