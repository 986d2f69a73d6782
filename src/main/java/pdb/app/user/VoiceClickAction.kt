/*
 * Handles a voice click. When isMe is set and the current user info allows editing the voice
 * message, it opens LeaveUserAudioFragment; separately, it logs voiceClick when the audio view
 * holds a resource.
 */
package pdb.app.user

import pdb.app.user.audio.LeaveUserAudioFragment

import unnamed.trackEvent

class VoiceClickAction(
    private val isMe: Boolean,
    private val fragment: UserProfileFragment,
) : () -> Unit {
    override fun invoke() {
        if (isMe) {
            val userInfo = fragment.viewModel.userInfoFlow.value
            if (userInfo != null && userInfo.canEditVoiceMessage) {
                LeaveUserAudioFragment().show(
                    fragment.parentFragmentManager,
                    "LeaveUserAudioFragment"
                )
            }
        }
        // This tracking runs whether or not isMe is set and whether or not the dialog opened.
        if (fragment.binding.userAudioView.resource != null) {
            trackEvent("voiceClick")
        }
    }
}
