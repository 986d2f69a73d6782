package pdb.app.chat.groups

import androidx.compose.runtime.internal.StabilityInferred
import androidx.paging.Pager
import androidx.paging.PagingConfig
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.BaseViewModel
import unnamed.GroupChatItem

@StabilityInferred(parameters = 0)
class RecommendGroupChatViewModel : BaseViewModel() {
    data class UiState(
        val pager: Pager<String, GroupChatItem>
    )

    private val _uiStateFlow: MutableStateFlow<UiState?> = MutableStateFlow(null)
    val uiStateFlow: StateFlow<UiState?> = _uiStateFlow

    init {
        // Pages hold 10 items, and the next load starts once the list is within 15 items of a
        // loaded end.
        val config = PagingConfig(
            pageSize = 10,
            prefetchDistance = 15,
        )
        // The state is set once in init, so it is non-null from then on; each refresh builds a new
        // ChatPagingSource.
        _uiStateFlow.value = UiState(Pager(config, null) { ChatPagingSource() })
    }
}
