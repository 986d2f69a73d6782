/*
 * Handles one emitted chat resource: sets the loading drawable from its status and, once data
 * arrives, starts a chat built from the target user and channel info.
 */
package pdb.app.user

import androidx.lifecycle.Lifecycle
import pdb.app.im.api.ChatInfoData
import pdb.app.im.api.ChatIntentData
import pdb.app.im.api.ChatUser
import unnamed.AdLoadState
import unnamed.ChatManager
import unnamed.LoadingDrawable
import unnamed.Resource

suspend fun ChatInfoLoader(lifecycle: Lifecycle, loadingDrawable: LoadingDrawable, it: Any) {
    if (lifecycle.currentState == Lifecycle.State.DESTROYED) {
        return
    }
    // Casting throws for non-Resource values; null data only updates the loading indicator.
    val state = it as Resource<*>
    loadingDrawable.setLoading(state.status() == AdLoadState.LOADING)
    (state.data() as ChatInfoData?)?.let { data ->
        ChatManager.startChat(
            ChatIntentData(
                targetUser = data.targetUser.run { ChatUser(id, image, 0L, username) },
                chatChannelType = data.chatChannelInfo.type,
                channelID = data.chatChannelInfo.channelID,
                token = data.token
            )
        )
    }
}
