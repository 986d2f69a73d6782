/*
 * Keeps a paged list of a user's visitors, fetched with a cursor and a sort key, and publishes the
 * list gathered so far through a state flow. loadVisitUsers reads and advances the shared cursor
 * and end flag, appends each page, then emits a loading state and a page state. changeSort resets
 * the cursor, flag and list so the next load starts again from the first page. followUser toggles
 * a follow and shows a hint toast when the result is "following".
 */
package pdb.app.user

import unnamed.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flow
import pdb.app.base.ui.ListUiState
import pdb.app.base.ui.loading
import pdb.app.base.ui.noMore
import pdb.app.common.UserViewModel
import pdb.app.repo.user.UserItem
import pdb.app.repo.user.Visitor
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.TokenStore
import unnamed.UserApi
import unnamed.FollowRepository
import unnamed.checkError
import unnamed.loadStateOf
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show

class UserVisitStatusListViewModel : UserViewModel() {

    data class UiState(val visitUsers: List<Visitor>? = null)

    /**
     * Taken from the last response's cursor; while true, loads make no network call.
     */
    private var noMore = false

    /**
     * Null before the first page, when an empty string is sent instead.
     */
    private var nextCursor: String? = null

    private val visitUsers = ArrayList<Visitor>()

    private var sort = "TOP"

    private val visitStatusRepo by lazy { FollowRepository() }

    private val mutableUiState = MutableStateFlow(UiState())

    val uiState: StateFlow<UiState> = mutableUiState

    private val userApi by lazy { TokenStore.retrofit().create(UserApi::class.java) }

    fun followUser(myUid: String, item: UserItem, position: Int) {
        launch {
            val r = visitStatusRepo.toggleFollow(myUid, item, position)
            if (r == "following") {
                AppToast.show(R.string.open_notification_by_follow_alert_hint)
            }
        }
    }

    /**
     * The callback runs with the current state as receiver, and its result replaces that state.
     */
    fun updateState(callback: UiState.() -> UiState) {
        mutableUiState.value = mutableUiState.value.callback()
    }

    // Loads the next page after the stored cursor; once the end was reached only the no-more state is emitted.
    fun loadVisitUsers(userId: String) = flow {
        if (noMore) {
            emit(ListUiState.noMore())
            return@flow
        }

        emit(ListUiState.loading())

        val result = userApi.getVisitUsers(userId, nextCursor.orEmpty(), sort)

        result.error.checkError(showToast = false)

        noMore = result.data.cursor.isNoMore
        nextCursor = result.data.cursor.nextCursor
        val data = result.data.result.orEmpty()
        visitUsers.addAll(data)

        val loadState = if (noMore) {
            loadStateOf(visitUsers, AdLoadState.NO_MORE)
        } else {
            loadStateOf(visitUsers, AdLoadState.SUCCESS)
        }

        // toList publishes a copy, so later appends leave the emitted list unchanged.
        updateState { UiState(this@UserVisitStatusListViewModel.visitUsers.toList()) }

        // Carries only this page's items, while the load state is built from the whole list.
        emit(ListUiState(data, loadState))
    }

    fun changeSort(sort: String): Boolean {
        if (this.sort == sort) {
            return false
        }

        // Reached only for a new sort; clearing paging makes the next load fetch from the start.
        noMore = false
        nextCursor = null

        this.sort = sort
        visitUsers.clear()

        updateState { UiState(emptyList()) }
        return true
    }
}
