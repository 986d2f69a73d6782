package pdb.app.repo.ai

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.launch
import pdb.app.common.UserViewModel
import pdb.app.repo.user.UpdateUserSettingBody
import unnamed.TokenStore
import unnamed.UserApi

/** The user's AI-friend switches, stored in the user's settings on the server. */
class AIFriendAPIModel : UserViewModel() {

    private val userApi by lazy { TokenStore.retrofit().create(UserApi::class.java) }

    /** Stores [enable]; [successCallback] gets it once stored, [failedCallback] the state to show again. */
    fun setAIReplyEnabled(
        uid: String,
        enable: Boolean,
        successCallback: (Boolean) -> Unit,
        failedCallback: (Boolean) -> Unit,
    ) {
        viewModelScope.launch {
            val stored = runCatching {
                userApi.updateSettings(uid, UpdateUserSettingBody(mapOf("enableAIReply" to enable))).error.code.isEmpty()
            }.getOrDefault(false)
            if (stored) successCallback(enable) else failedCallback(!enable)
        }
    }

    /** Stores [enableAIReply] for [userId]; [updater] gets the state to keep (the old one on failure). */
    fun setAIReplyEnabled(userId: String, enableAIReply: Boolean, updater: (Boolean) -> Unit) =
        setAIReplyEnabled(userId, enableAIReply, updater, updater)
}
