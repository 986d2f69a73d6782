/*
 * Holds the state for a board detail screen: the repository's board flow, whether the user may
 * post, and a share link. Each loadBoard call first selects the board and cancels the jobs from
 * the previous load. It then starts a refresh, an event listener that applies changes to the same
 * board, a post-permission check and a share-link fetch. Every job it starts is tracked, so the
 * next load cancels all of them.
 */
package pdb.app.profilebase.board

import unnamed.launch
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import pdb.app.repo.post.CanMakePostData
import unnamed.EventBus as AppEvents
import unnamed.BoardChangedEvent
import unnamed.ImageSource
import unnamed.ShareApi
import unnamed.TokenStore
import unnamed.handleError

class BoardDetailViewModel: BaseBoardViewModel(true) {

    val boardState = feedRepo.boardFlow()
    /**
     * Holds this fixed default until the check in loadBoard succeeds.
     */
    private val canMakePostState = MutableStateFlow(CanMakePostData(false, "", false, false))
    val canMakePostFlow: StateFlow<CanMakePostData> = canMakePostState
    var shareLink: String? = null
        private set
    private val jobs = ArrayList<Job>()
    fun Job.trackJob() {
        jobs.add(this)
    }

    fun loadShareLink(subcategoryId: String?) {
        launch {
            val data = TokenStore.retrofit().create(ShareApi::class.java).getShareLink(
                ImageSource.BOARD.text, subcategoryId
            )
            // If no link is found, shareLink keeps its earlier value, which is null before any
            // success.
            if (data.data.found) {
                shareLink = data.data.link()
            }
        }.trackJob()
    }

    fun loadBoard(id: String) {
        setBoard(id)
        // Jobs of a previously loaded board are no longer needed
        jobs.forEach {
            it.cancel()
        }
        jobs.clear()

        launch {
            feedRepo.refreshBoard(id)
        }.trackJob()

        launch {
            // Collection keeps running until loadBoard cancels this job, and events for other
            // board ids are ignored.
            AppEvents.collect {
                if (it is BoardChangedEvent) {
                    if (id == it.boardId()) {
                        feedRepo.updateBoard(it.board())
                    }
                }
            }
        }.trackJob()

        launch loadBoard@ {
            var result = feedRepo.canMakePost(id)
            // When handleError reports the error as handled, the state keeps its previous value.
            if (result.error.handleError(defaultHandler = false)) {
                return@loadBoard
            }
            canMakePostState.value = result.data
        }.trackJob()

        loadShareLink(subcategoryId)
    }
}
