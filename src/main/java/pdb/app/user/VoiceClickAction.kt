package pdb.app.user

import pdb.app.user.audio.LeaveUserAudioFragment

import unnamed.EventLogger

class VoiceClickAction(
    private val isMe: Boolean,
    private val fragment: UserProfileFragment,
) : () -> Unit {
    override fun invoke() {
        // The voice dialog opens only on the own profile, when current info allows voice editing.
        if (isMe) {
            val userInfo = fragment.userViewModel.userInfoFlow().value
            if (userInfo != null && userInfo.canEditVoiceMessage) {
                LeaveUserAudioFragment().show(
                    fragment.parentFragmentManager,
                    "LeaveUserAudioFragment"
                )
            }
        }
        // Logged whenever a voice is present, whatever isMe is or whether the dialog opened.
        if (fragment.binding.voiceView.hasVoice()) {
            EventLogger.log("voiceClick")
        }
    }
}
