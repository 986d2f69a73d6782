/*
 * An effect-state reducer that copies UiEffectState with likeEvent set to the triggering event.
 * The event must be a LikeVoteEvent.
 */
package pdb.app.user

import unnamed.LikeVoteEvent
import unnamed.UserEvent

class UiStateEventUpdater(private val event: UserEvent) :
    (HomeUserProfileViewModel.UiEffectState) -> HomeUserProfileViewModel.UiEffectState {
    override fun invoke(emitUiState: HomeUserProfileViewModel.UiEffectState): HomeUserProfileViewModel.UiEffectState {
        return emitUiState.copy(likeEvent = event as LikeVoteEvent)
    }
}
