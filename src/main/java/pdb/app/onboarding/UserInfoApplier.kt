/*
 * Copies a loaded user profile into the gender, MBTI and photo steps. It then swaps in the
 * refreshed step if the MBTI or photo step is the one showing; any other step is left as it is.
 */
package pdb.app.onboarding

import pdb.app.repo.user.UserInfo
import unnamed.MbtiStep
import unnamed.PhotoStep

class UserInfoApplier(val viewModel: OnboardingViewModel) : suspend (UserInfo) -> Unit {
    override suspend operator fun invoke(info: UserInfo) {
        // A missing gender status or gender becomes an empty string.
        viewModel.setGenderStep(viewModel.genderStep.toStep(info.genderStatus?.gender.orEmpty()))
        // The MBTI value is the id of the first personality in the "Four Letter" system, or null
        // if there is none.
        viewModel.setMbtiStep(viewModel.mbtiStep.copy(mbti = info.personalities?.firstOrNull { it.system == "Four Letter" }?.id))
        viewModel.setPhotoStep(viewModel.photoStep.fromUrl(info.coverUrl()))
        val step = viewModel.mutableStateOf.value.currentStep()
        if (step is MbtiStep) {
            viewModel.mutableStateOf.value = viewModel.mutableStateOf.value.copy(step = viewModel.mbtiStep)
        } else if (step is PhotoStep) {
            viewModel.mutableStateOf.value = viewModel.mutableStateOf.value.copy(step = viewModel.photoStep)
        }
    }
}
