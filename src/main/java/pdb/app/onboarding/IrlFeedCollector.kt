/*
 * Reacts to an IRL feed. When the feed has entries and the IRL step is showing, it turns off the
 * story update flag, writes the onboarding flags into the current user's info, and marks
 * navigation done.
 */
package pdb.app.onboarding

import pdb.app.common.UserContext
import pdb.app.repo.irl.IRLFeed
import unnamed.IrlEvent
import unnamed.IrlStep
import unnamed.NavigationDone
import unnamed.NavigationEvents

class IrlFeedCollector(val viewModel: OnboardingViewModel) : suspend (IRLFeed?) -> Unit {
    override suspend operator fun invoke(feed: IRLFeed?) {
        // A null feed, null entries or an empty list all do nothing.
        if (feed?.irls?.isNotEmpty() == true) {
            if (viewModel.mutableStateOf.value.currentStep() is IrlStep) {
                viewModel.setUserOnboarding(
                    userOnboarding = viewModel.userOnboarding.copy(
                        isUpdateStory = false,
                    )
                )
                UserContext.current().updateUserInfo(OnboardingFlagUpdater(viewModel))
                viewModel.navigationEventState.value = NavigationDone
                // This runs after the flags are written, so the posted IRL event follows the
                // update.
                NavigationEvents.post(IrlEvent())
            }
        }
    }
}
