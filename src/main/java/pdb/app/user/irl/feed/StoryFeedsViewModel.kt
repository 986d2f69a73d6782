/*
 * Holds the story feed's list and paging cursor, filled one page of ten at a time from the story
 * API into a state flow. reload resets the cursor and cancels any running load, and a
 * filter-changed event triggers reload. loadMore appends a page only when more remain and no load
 * is running. Reactions flip the local flag first and flip it back if the request fails.
 */
package pdb.app.user.irl.feed

import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseViewModel
import pdb.app.repo.irl.IRLFeed
import unnamed.AdLoadState
import unnamed.EventBus
import unnamed.IRLFilterChangedEvent
import unnamed.IRLReactBody
import unnamed.StoryApi
import unnamed.StoryStates
import unnamed.TokenStore
import unnamed.checkError
import unnamed.handleThrowable

/**
 * The story feed ("/story/feeds"): other users' stories by the signed-in user's IRL filters, a
 * page at a time, loaded again when a filter changes; reactions sent to the server.
 */
class StoryFeedsViewModel : BaseViewModel() {
    private val api by lazy { TokenStore.retrofit().create(StoryApi::class.java) }
    private val mutableFeeds = MutableStateFlow<List<IRLFeed>>(emptyList())
    val feeds: StateFlow<List<IRLFeed>> = mutableFeeds
    private var cursor = ""
    /**
     * Becomes false once the server returns an empty or missing next cursor; the fragment reads it
     * to decide on the end card.
     */
    var hasMore = true
        private set
    private var job: Job? = null

    init {
        viewModelScope.launch { EventBus.subscribe<IRLFilterChangedEvent> { reload() } }
        reload()
    }

    fun reload() {
        // Cancelling first keeps a slow older page from landing after the reset and mixing into
        // the new list.
        job?.cancel()
        cursor = ""
        hasMore = true
        load(refresh = true)
    }

    fun loadMore() {
        if (hasMore && job?.isActive != true) load(refresh = false)
    }

    private fun load(refresh: Boolean) {
        mutableState.value = AdLoadState.LOADING
        job = viewModelScope.launch {
            try {
                val result = api.feeds(cursor, PAGE)
                result.error.checkError()
                val page = result.data.result.orEmpty()
                cursor = result.data.cursor.nextCursor.orEmpty()
                // An empty next cursor is the only end signal; a short page that still has a
                // cursor allows more.
                hasMore = cursor.isNotEmpty()
                mutableFeeds.value = if (refresh) page else mutableFeeds.value + page
                mutableState.value = StoryStates.resolve(mutableFeeds.value, AdLoadState.SUCCESS)
            } catch (t: Throwable) {
                // Cancellation is rethrown so a reload's cancel is neither reported nor turned
                // into an ERROR state.
                if (t is kotlinx.coroutines.CancellationException) throw t
                t.handleThrowable()
                mutableState.value = AdLoadState.ERROR
            }
        }
    }

    /** Reacts to [userId]'s stories, or takes the reaction back; shown at once, undone on failure. */
    fun react(userId: String) {
        val before = mutableFeeds.value
        val target = before.firstOrNull { it.user.id == userId } ?: return
        val react = !target.isReacted
        // The new flag is written to every feed of that user before the request is sent.
        mutableFeeds.value = before.map { if (it.user.id == userId) it.copy(voted = react) else it }
        viewModelScope.launch {
            runCatching { api.react(userId, IRLReactBody(react)).error.checkError() }.onFailure {
                it.handleThrowable()
                // The rollback maps over the current list rather than the earlier snapshot, so
                // pages loaded in the meantime are kept.
                mutableFeeds.value = mutableFeeds.value.map { f -> if (f.user.id == userId) f.copy(voted = !react) else f }
            }
        }
    }

    companion object {
        const val PAGE = 10
    }
}
