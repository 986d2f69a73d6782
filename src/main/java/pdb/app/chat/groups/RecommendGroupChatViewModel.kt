/*
 * Holds the Pager for the recommended group list and joins a group through the API. The Pager is
 * built once in init, so uiStateFlow is non-null once construction finishes.
 */
package pdb.app.chat.groups

import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.Pager
import androidx.paging.PagingConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.BaseViewModel
import pdb.app.im.api.GroupChatApi
import pdb.app.wording.R.string
import unnamed.AppContext
import unnamed.GroupChatItem
import unnamed.TokenStore
import unnamed.checkError
import unnamed.launch

@StabilityInferred(parameters = 0)
class RecommendGroupChatViewModel : BaseViewModel() {
    data class UiState(
        val pager: Pager<String, GroupChatItem>
    )

    private val _uiStateFlow: MutableStateFlow<UiState?> = MutableStateFlow(null)
    val uiStateFlow: StateFlow<UiState?> = _uiStateFlow

    init {
        val config = PagingConfig(
            pageSize = 10,
            prefetchDistance = 15,
        )
        // Pages hold 10 items with a prefetch distance of 15. The null initial key makes the first
        // load the award-ranked first page, and each refresh gets a new ChatPagingSource from the
        // factory.
        _uiStateFlow.value = UiState(Pager(config, null) { ChatPagingSource() })
    }

    /** Joins the group on the server (the user becomes a member of its channel), then [onJoined]. */
    fun join(item: GroupChatItem, onJoined: () -> Unit) = launch {
        val api = TokenStore.instance.retrofit().create(GroupChatApi::class.java)
        val body = mapOf("content" to AppContext.get().getString(string.group_chat_join_default_text))
        // If checkError throws, onJoined is never reached.
        api.joinGroup(item.groupId, body).error.checkError()
        onJoined()
    }
}
