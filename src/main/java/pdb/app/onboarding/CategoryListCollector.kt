/*
 * Receives category lists from a flow and stores them in the view model's MBTI step. A null list
 * is stored as empty. When the MBTI step is showing, the visible state takes the updated step and
 * is marked successful.
 */
package pdb.app.onboarding

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.onboarding.api.OnboardingCategory
import unnamed.AdLoadState as LoadStatus
import unnamed.MbtiStep

class CategoryListCollector(val viewModel: OnboardingViewModel) : FlowCollector<List<OnboardingCategory>?> {
    suspend fun updateCategories(categories: List<OnboardingCategory>?) {
        viewModel.setMbtiStep(
            viewModel.mbtiStep.copy(
                availCategories = categories ?: emptyList(),
            ),
        )
        // On any other step, only the stored MBTI step changes and the visible state is left
        // alone.
        if (viewModel.mutableStateOf.value.currentStep() is MbtiStep) {
            viewModel.mutableStateOf.value = viewModel.mutableStateOf.value.copy(
                step = viewModel.mbtiStep,
                status = LoadStatus.SUCCESS,
            )
        }
    }

    override suspend fun emit(value: List<OnboardingCategory>?) {
        updateCategories(value)
    }
}
