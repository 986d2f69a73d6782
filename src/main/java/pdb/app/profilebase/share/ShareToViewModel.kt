package pdb.app.profilebase.share

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.common.UserContext
import pdb.app.im.api.ChatInfoData
import pdb.app.repo.user.User
import pdb.app.repo.user.UserItem
import unnamed.AdLoadState
import unnamed.ChatChannel
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.ValueState
import unnamed.isFailed
import unnamed.loadStateOf
import unnamed.showError

/**
 * The friends the share sheet offers (the users the signed-in user follows) and the chat a picked
 * friend's link is sent into.
 */
class ShareToViewModel : ViewModel() {

    /** The friends shown and the load state, each with the value it replaced. */
    class State(private val users: ValueState<List<UserItem>>, private val loadState: ValueState<AdLoadState>) {
        fun users() = users
        fun loadState() = loadState
    }

    /** A friend reached through a chat channel the user is already in. */
    class ChatItem(private val info: ChatChannel, user: UserItem) : UserItem by user {
        fun info() = info
    }

    private val api by lazy { TokenStore.retrofit().create(UserApi::class.java) }
    private val state = MutableStateFlow(State(ValueState(null, null), ValueState(AdLoadState.NONE, null)))

    fun stateFlow(): StateFlow<State> = state

    private fun emit(users: List<UserItem>?, loadState: AdLoadState) {
        val old = state.value
        state.value = State(
            ValueState(users ?: old.users().value, old.users().value),
            ValueState(loadState, old.loadState().value)
        )
    }

    /** Loads the first page of the users [self] follows. */
    fun loadUsers(self: UserContext, owner: LifecycleOwner) {
        emit(null, AdLoadState.LOADING)
        viewModelScope.launch {
            val result = runCatching { api.queryFollowingUser(self.userId(), "", limit = PAGE_SIZE) }
            val page = result.getOrNull()
            if (page == null || page.error.isFailed()) {
                result.exceptionOrNull()?.let { showError(it) } ?: page?.error.showError()
                emit(null, AdLoadState.ERROR)
                return@launch
            }
            val users: List<UserItem> = page.data.result.orEmpty()
            emit(users, loadStateOf(users))
        }
    }

    /**
     * Opens the one-to-one channel with [item]: its id is the two user ids in order, so both sides
     * reach the same channel. [onSelectUser] gets the chat to open.
     */
    fun selectUser(item: UserItem, onSelectUser: (ChatInfoData) -> Boolean) {
        val user = item as? User ?: return
        val me = UserContext.currentUserId()
        val channelId = listOf(me, user.id).sorted().joinToString("-")
        onSelectUser(ChatInfoData(ChatInfoData.ChatChannelInfo(CHANNEL_TYPE, channelId), user, null))
    }

    companion object {
        private const val PAGE_SIZE = 20
        private const val CHANNEL_TYPE = "messaging"
    }
}
