package pdb.app.inbox

import androidx.lifecycle.LifecycleOwner
import io.getstream.chat.android.client.models.Channel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.chat.channels.BaseChannelViewModel
import pdb.app.chat.channels.ChatListItem
import unnamed.ChannelExtensionsKt
import unnamed.ChannelListLoader
import unnamed.ChatManager

/**
 * The signed-in user's chats for the chats list (activity-scoped): friend chats and requests from
 * others, each kept by a [ChannelListLoader] while the attached owner lives, with unread counts.
 */
class InboxChatsViewModel : BaseChannelViewModel() {

    private val chatsState = MutableStateFlow<List<ChatListItem.ListChannel>?>(null)
    private val requestsState = MutableStateFlow<List<ChatListItem.ListChannel>?>(null)
    val chats: StateFlow<List<ChatListItem.ListChannel>?> = chatsState
    val requests: StateFlow<List<ChatListItem.ListChannel>?> = requestsState

    private var attached = false

    /** Starts loading the lists, once, for as long as [owner] lives. */
    fun attach(owner: LifecycleOwner) {
        if (attached) return
        attached = true
        val client = ChatManager.getChatClient()
        val uid = userContext.userId()
        ChannelListLoader(client, ChannelExtensionsKt.friendChannelsFilter(uid), userContext) {
            chatsState.value = it.map(::item)
        }.bindLifecycle(owner)
        ChannelListLoader(client, ChannelExtensionsKt.requestChannelsFromOthersFilter(uid), userContext) {
            requestsState.value = it.map(::item)
        }.bindLifecycle(owner)
        ChatManager.registerUserCallback()
    }

    private fun item(channel: Channel) = ChatListItem.ListChannel(channel)
}
