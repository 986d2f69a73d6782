package pdb.app.profilebase.post

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import unnamed.EditReplyState

/**
 * Shared by a screen and its lists (an activity-scoped view model): the reply being edited in
 * place and how its edit went, set by the more menu and by [BasePostCommentViewModel.shareReply].
 */
class SharePostCommentViewModel : ViewModel() {
    private val mutableEditReplyState = MutableStateFlow<EditReplyState?>(null)
    val editReplyState: StateFlow<EditReplyState?> = mutableEditReplyState

    fun setEditReplyState(state: EditReplyState?) {
        mutableEditReplyState.value = state
    }

    /** Starts editing the reply of [state] in place. */
    fun editReply(state: EditReplyState) = setEditReplyState(state)
}
