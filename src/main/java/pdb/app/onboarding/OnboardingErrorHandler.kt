/*
 * Catch handler for category loading that logs the throwable and marks the onboarding state as
 * failed.
 */
package pdb.app.onboarding

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.onboarding.api.OnboardingCategory
import unnamed.AdLoadState as LoadStatus
import unnamed.logCaught

class OnboardingErrorHandler(val viewModel: OnboardingViewModel) :
    suspend (FlowCollector<List<OnboardingCategory>?>, Throwable) -> Unit {
    override suspend operator fun invoke(collector: FlowCollector<List<OnboardingCategory>?>, e: Throwable) {
        e.logCaught()
        // Only the status changes; the current step and the other fields are copied unchanged.
        viewModel.mutableStateOf.value = viewModel.mutableStateOf.value.copy(
            status = LoadStatus.ERROR,
        )
    }
}
