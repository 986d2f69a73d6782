package unnamed

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ChannelMute
import io.getstream.chat.android.client.utils.Result
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharingStarted
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.stateIn

/** A channels query: filter, page size, messages and members per channel, sort. */
typealias ChannelQuery = QueryChannelsRequest

/** The result of a channels query. */
typealias Result2 = Result<List<Channel>>

/** A sort by one channel field ("last_updated": newest activity first, the chat client's order). */
class SortField private constructor(val field: String) {
    companion object {
        fun byName(field: String): SortField = SortField(field)
    }
}

/** The order a channel list keeps: the query's. */
class ChannelSort

/** A channel query's live state: the channels, the next page to load (null at the end), paused. */
class ChannelsFlow(
    val channelsState: StateFlow<List<Channel>?>,
    val pagesState: StateFlow<ChannelQuery?>,
    val pausedState: StateFlow<Boolean>,
)

/** The user's muted channels, as the chat client keeps them. */
class ChatGlobalChannels(private val client: ChatClient) {
    fun mutedChannels(): Flow<List<ChannelMute>> = client.globalState.channelMutes
}

object ChannelsFlowFactory {
    /** The live state of [query] on [client]. */
    @Suppress("UNUSED_PARAMETER")
    fun create(client: ChatClient, query: ChannelQuery, sort: ChannelSort): StateFlow<ChannelsFlow?> {
        val source = client.queryChannelsAsState(query)
        return source
            .map { state -> state?.let { ChannelsFlow(it.channels, it.nextPageRequest, MutableStateFlow(false)) } }
            .stateIn(
                CoroutineScope(Dispatchers.Default),
                SharingStarted.WhileSubscribed(),
                source.value?.let { ChannelsFlow(it.channels, it.nextPageRequest, MutableStateFlow(false)) },
            )
    }

    fun globalState(client: ChatClient): ChatGlobalChannels = ChatGlobalChannels(client)
}

/** A condition on the channels of a query. */
typealias FilterObject = io.getstream.chat.android.client.api.models.FilterObject
