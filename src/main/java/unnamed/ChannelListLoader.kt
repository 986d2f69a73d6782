/*
 * Keeps an in-memory list of chat channels in step with a paged channels query and loads further
 * pages as needed. bindLifecycle starts three collectors in the lifecycle scope. One merges muted
 * channels, channel state and user info into a flagged, filtered list that replaces channelList
 * and is passed to onChanged. One reacts to each next-page query by loading more. One mirrors the
 * pause state. queryChannels and fetchChannels share the query, needsRefresh and pendingConnect
 * fields, which only those collectors consume.
 */
package unnamed

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ConnectionState
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.common.UserContext

/**
 * initialLimit is the per-channel message limit, channelsFilter runs per channel after the muted
 * flag is added, and onChanged receives the filtered list.
 */
class ChannelListLoader(
    private val chatClient: ChatClient,
    filter: FilterObject,
    private val userContext: UserContext,
    private val initialLimit: Int = 2,
    private val channelsFilter: suspend (Channel) -> Boolean = { true },
    private val onChanged: suspend (List<Channel>) -> Unit
) {
    private val pageSize = 20
    // Together with pageSize this gives the 40-channel threshold below which another page is
    // requested.
    private val prefetchMultiplier = 2
    // The query asks for 20 channels per page, initialLimit messages and 2 members per channel,
    // sorted by last_updated.
    private val channelsFlow = ChannelsFlowFactory.create(
        chatClient,
        ChannelQuery(
            filter = filter,
            limit = pageSize,
            messageLimit = initialLimit,
            memberLimit = 2,
            sort = lastUpdatedSort
        ),
        ChannelSort()
    )
    // Latest next-page query from pagesState; null until the first emission.
    private var query: ChannelQuery? = null
    // Set when a load is requested before any query exists, so the pagesState collector runs it
    // once one arrives.
    private var needsRefresh = false
    // Set when a load is requested while not connected; the connection collector replays
    // queryChannels on CONNECTED.
    private var pendingConnect = false
    private val channelList = arrayListOf<Channel>()

    var onSuspendCallback: (suspend () -> Unit)? = null
    // Exposes the backing list itself, so readers see later clear and addAll calls.
    val channels: List<Channel>
        get() = channelList
    var onRefresh: (() -> Unit)? = null
    var onReconnect: (() -> Unit)? = null

    var paused: Boolean = false
        private set

    fun bindLifecycle(lifecycleOwner: LifecycleOwner) {
        lifecycleOwner.lifecycleScope.launch {
            // Only a CONNECTED state with a pending request triggers a retry; the flag is cleared
            // first so one connection replays one query.
            chatClient.clientState.connectionState.collectLatest {
                if (it == ConnectionState.CONNECTED && pendingConnect) {
                    pendingConnect = false
                    queryChannels()
                }
            }
        }

        // combine re-emits when any source changes, so a user info change rebuilds the list even
        // though userInfo is not read.
        lifecycleOwner.lifecycleScope.launch {
            combine(
                ChannelsFlowFactory.globalState(chatClient).mutedChannels(),
                channelsFlow.filterNotNull().flatMapLatest { it.channelsState },
                userContext.userInfo()
            ) { mutedChannels, channelsState, userInfo ->
                return@combine Triple(mutedChannels, channelsState, userInfo)
            }
                .onEach {
                    val (mutedChannels, channelsState, userInfo) = it
                    // A null channel state leaves channelList and onChanged untouched.
                    if (channelsState != null) {
                        val startTime = System.currentTimeMillis()
                        val list = withContext(DispatcherProvider.io()) {
                            // A cid set turns each muted check into a lookup instead of a scan
                            // over the muted list.
                            val mutedSet = mutedChannels.map { it.channel.cid }.toSet()
                            // Flag each channel with whether the user muted it
                            return@withContext channelsState
                                .map {
                                    // Each channel gets a new extraData map with a boolean
                                    // "mutedChannel" entry.
                                    return@map it.copy(
                                        extraData = it.extraData.copyWithEntry(
                                            "mutedChannel",
                                            mutedSet.contains(it.cid)
                                        )
                                    )
                                }.filter { channel -> channelsFilter(channel) }
                        }
                        // The list is replaced only after the IO work returns, so it never holds a
                        // partly built result.
                        channelList.clear()
                        channelList.addAll(list)
                        onChanged(list)
                        onSuspendCallback?.invoke()

                        val time = System.currentTimeMillis() - startTime
                        AppLog.log { "Loader changed cost $time" }
                    }
                }
                .catchErrors()
                .collect()
        }

        lifecycleOwner.lifecycleScope.launch {
            channelsFlow.filterNotNull().flatMapLatest { it.pagesState }
                .collectLatest { nextQuery ->
                    this@ChannelListLoader.query = nextQuery
                    // Without a pending refresh, loading continues only while short: with 25
                    // channels, 25 < 40 so another page is queried, while with 40 none is.
                    if (!needsRefresh) {
                        // Keep loading while fewer than the prefetched pages are present
                        val channels = channelsFlow.value?.channelsState?.value.orEmpty()
                        if (channels.size < prefetchMultiplier * pageSize) {
                            needsRefresh = false
                            queryChannels()
                        }
                    } else {
                        // A load requested before the query existed runs now, whatever the count.
                        needsRefresh = false
                        queryChannels()
                    }
                }
        }

        lifecycleOwner.lifecycleScope.launch {
            channelsFlow.filterNotNull().flatMapLatest { it.pausedState }
                .collectLatest { realPaused ->
                    paused = realPaused
                    // Only a change to paused triggers onRefresh; unpausing just updates the flag.
                    if (realPaused) {
                        onRefresh?.invoke()
                    }
                }
        }

        // Drops both callbacks when the owner is destroyed.
        lifecycleOwner.lifecycle.doOnDestroy {
            onReconnect = null
            onRefresh = null
        }
    }

    // Suspending variant of queryChannels that awaits the result; when not connected it only marks
    // the pending connect and waits one second.
    suspend fun fetchChannels() {
        if (paused) {
            return
        }

        if (query == null) {
            needsRefresh = true
        } else {
            if (chatClient.clientState.connectionState.value != ConnectionState.CONNECTED) {
                pendingConnect = true

                delay(1000)
            } else {
                withContext(DispatcherProvider.dispatcher()) {
                    val result = chatClient.queryChannels(query!!).await()
                    if (result.isSuccess) {
                        // onReconnect runs on the main dispatcher after a successful query.
                        withContext(DispatcherProvider.main()) {
                            onReconnect?.invoke()
                        }
                    }
                }
            }
        }
    }

    // Returns a new map with the entry added or replaced; the receiver is left unchanged.
    private fun Map<String, Any>.copyWithEntry(key: String, newValue: Any): MutableMap<String, Any> {
        val map = mutableMapOf<String, Any>()
        map.putAll(this)
        map[key] = newValue

        return map
    }

    // Non-blocking load; the result arrives in the enqueue callback.
    fun queryChannels() {
        if (paused) {
            return
        }

        if (query == null) {
            needsRefresh = true
        } else {
            if (chatClient.clientState.connectionState.value != ConnectionState.CONNECTED) {
                pendingConnect = true
            } else {
                chatClient.queryChannels(query!!).enqueue { result ->
                    handleQueryResult(result)
                }
            }
        }
    }

    // Failed results are ignored; only success invokes onReconnect.
    private fun handleQueryResult(result: Result2) {
        if (result.isSuccess) {
            onReconnect?.invoke()
        }
    }

    companion object {
        private val lastUpdatedSort = SortField.byName("last_updated")
    }
}
