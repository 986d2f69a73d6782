/*
 * Hosts the Compose member manager screen inside the view system. The host pushes new values
 * through updateState, which replaces the Compose-backed State and so redraws the screen. It
 * registers its handlers with the setOn methods, and the screen's callbacks go to whichever
 * handler is set when each event happens.
 */
package pdb.app.chat.groups

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.AbstractComposeView
import unnamed.AdLoadState
import unnamed.GroupMember
import unnamed.MangerGroupMemberScreen

/**
 * The member manager's screen ([MangerGroupMemberScreen]) as a view: the fragment keeps its
 * [state] ([updateState]) and answers its requests (select, remove, query, submit, finish, load
 * more, retry).
 */
class ManagerGroupMembersView(context: Context) : AbstractComposeView(context) {

    data class State(
        val title: String = "",
        val confirmText: String? = null,
        val editable: Boolean = false,
        val selectedIds: Set<String> = emptySet(),
        val selectedMembers: List<GroupMember> = emptyList(),
        val members: List<GroupMember>? = null,
        val queryComplete: Boolean = false,
        val loadState: AdLoadState = AdLoadState.NONE,
    )

    /**
     * Backed by Compose snapshot state, so assigning a new State recomposes Content. Reading state
     * returns the current snapshot.
     */
    private var composeState by mutableStateOf(State())

    val state: State get() = composeState

    /**
     * Each handler starts as a no-op, so events that arrive before the host registers one are
     * dropped. Only the matching setOn method can replace a handler.
     */
    var requestSelected: (GroupMember) -> Unit = {}
        private set
    var requestRemoveSelected: (GroupMember) -> Unit = {}
        private set
    var requestQuery: (String) -> Unit = {}
        private set
    var requestSubmit: () -> Unit = {}
        private set
    var requestFinish: () -> Unit = {}
        private set
    var requestLoadMore: () -> Unit = {}
        private set
    var errorClick: () -> Unit = {}
        private set

    /**
     * Builds the new value from the current one. For example, updateState { copy(loadState =
     * AdLoadState.LOADING) } changes the load state and keeps every other field.
     */
    fun updateState(block: State.() -> State) {
        composeState = composeState.block()
    }

    fun setOnRequestSelected(listener: (GroupMember) -> Unit) { requestSelected = listener }
    fun setOnRequestRemoveSelected(listener: (GroupMember) -> Unit) { requestRemoveSelected = listener }
    fun setOnRequestQuery(listener: (String) -> Unit) { requestQuery = listener }
    fun setOnRequestSubmit(listener: () -> Unit) { requestSubmit = listener }
    fun setOnRequestFinish(listener: () -> Unit) { requestFinish = listener }
    fun setOnRequestLoadMore(listener: () -> Unit) { requestLoadMore = listener }
    fun setOnErrorClick(listener: () -> Unit) { errorClick = listener }

    @Composable
    override fun Content() {
        val s = composeState
        // The wrapper lambdas read the handler fields when they are called, so replacing a handler
        // later takes effect without recomposition. confirmText, editable and loadState feed the
        // screen's right action text, its enabled flag and its initial load state.
        MangerGroupMemberScreen(
            title = s.title,
            rightActionText = s.confirmText,
            rightActionEnable = s.editable,
            selectedMembers = s.selectedMembers,
            listMembers = s.members,
            selectedIds = s.selectedIds,
            initLoadState = s.loadState,
            onRequestSelected = { requestSelected(it) },
            onRequestRemoveSelected = { requestRemoveSelected(it) },
            onRequestQuery = { requestQuery(it) },
            onRequestSubmit = { requestSubmit() },
            onRequestFinish = { requestFinish() },
            onRequestLoadMore = { requestLoadMore() },
            onErrorClick = { errorClick() },
        )
    }
}
