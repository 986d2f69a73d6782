// Stand-in for the Stream Chat client (io.getstream.chat.android.client, not served): a small
// working replacement with the members the app calls. Its backend is the chat part of the
// stand-in API server (stubs/server/pdb/stub/ChatRoutes.java, paths /api/v2/chat/...), reached at
// the base URL the Builder is given and signed in with the token connectUser gets (the app's
// session), so that every account shares channels, members, messages, reads and reactions. While a
// user is connected the client syncs the user's channels (after each call, and every 1.5 s), keeps
// their state flows and emits the events of what changed to subscribers, on the main thread.
package io.getstream.chat.android.client

import android.content.Context
import android.os.Handler
import android.os.Looper
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.JsonDeserializer
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.google.gson.JsonPrimitive
import com.google.gson.JsonSerializer
import io.getstream.chat.android.client.api.models.FilterObject
import io.getstream.chat.android.client.api.models.QueryChannelRequest
import io.getstream.chat.android.client.api.models.QueryChannelsRequest
import io.getstream.chat.android.client.call.BlockCall
import io.getstream.chat.android.client.call.Call
import io.getstream.chat.android.client.call.ChatErrorException
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.channel.state.ChannelState
import io.getstream.chat.android.client.errors.ChatNetworkError
import io.getstream.chat.android.client.events.ChannelDeletedEvent
import io.getstream.chat.android.client.events.ChannelHiddenEvent
import io.getstream.chat.android.client.events.ChannelMuteEvent
import io.getstream.chat.android.client.events.ChannelUpdatedEvent
import io.getstream.chat.android.client.events.ChannelVisibleEvent
import io.getstream.chat.android.client.events.ChatEvent
import io.getstream.chat.android.client.events.ConnectedEvent
import io.getstream.chat.android.client.events.DisconnectedEvent
import io.getstream.chat.android.client.events.MessageDeletedEvent
import io.getstream.chat.android.client.events.MessageReadEvent
import io.getstream.chat.android.client.events.MessageUpdatedEvent
import io.getstream.chat.android.client.events.NewMessageEvent
import io.getstream.chat.android.client.events.ReactionDeletedEvent
import io.getstream.chat.android.client.events.ReactionNewEvent
import io.getstream.chat.android.client.events.TypingStartEvent
import io.getstream.chat.android.client.events.TypingStopEvent
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ChannelMute
import io.getstream.chat.android.client.models.ConnectionState
import io.getstream.chat.android.client.models.Device
import io.getstream.chat.android.client.models.Member
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.PushMessage
import io.getstream.chat.android.client.models.Reaction
import io.getstream.chat.android.client.models.User
import io.getstream.chat.android.client.utils.SyncStatus
import java.util.Date
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.update
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody

fun interface ChatEventListener<T : ChatEvent> {
    fun onEvent(event: T)
}

fun interface Disposable {
    fun dispose()
}

/** The user the client connected. */
data class ConnectionData(val user: User, val connectionId: String)

class ClientState internal constructor() {
    internal val connection = MutableStateFlow(ConnectionState.OFFLINE)
    internal val userMutable = MutableStateFlow<User?>(null)
    val connectionState: StateFlow<ConnectionState> = connection
    val user: StateFlow<User?> = userMutable
    val isOnline: Boolean get() = connection.value == ConnectionState.CONNECTED
}

class GlobalState internal constructor() {
    internal val totalUnread = MutableStateFlow(0)
    internal val channelUnread = MutableStateFlow(0)
    internal val muted = MutableStateFlow<List<ChannelMute>>(emptyList())
    val totalUnreadCount: StateFlow<Int> = totalUnread
    val channelUnreadCount: StateFlow<Int> = channelUnread
    val channelMutes: StateFlow<List<ChannelMute>> = muted
}

/** The live result of a channel query: the matching channels, newest activity first, page by page. */
class QueryChannelsState internal constructor(val request: QueryChannelsRequest) {
    internal var shown = request.offset + request.limit
    internal val channelsMutable = MutableStateFlow<List<Channel>?>(null)
    internal val loadingMutable = MutableStateFlow(true)
    internal val endMutable = MutableStateFlow(false)
    internal val nextMutable = MutableStateFlow<QueryChannelsRequest?>(request)
    val channels: StateFlow<List<Channel>?> = channelsMutable
    val loading: StateFlow<Boolean> = loadingMutable
    val endOfChannels: StateFlow<Boolean> = endMutable
    val nextPageRequest: StateFlow<QueryChannelsRequest?> = nextMutable
}

class ChatClient private constructor(
    val apiKey: String,
    val appContext: Context,
    private val baseUrl: () -> String,
) {

    class Builder(private val apiKey: String, appContext: Context) {
        private val appContext = appContext.applicationContext
        /**
         * Unlike the Stream SDK, which talks to Stream's hosted service, this stub defaults to a
         * local address unless baseUrl is set.
         */
        private var baseUrl: () -> String = { "http://127.0.0.1:8080/" }

        /** Where the chat service is (read on each call, so a changed setting applies at once). */
        fun baseUrl(provider: () -> String): Builder = apply { baseUrl = provider }

        /** Builds the client and makes it the process's [instance]. */
        fun build(): ChatClient = ChatClient(apiKey, appContext, baseUrl).also { instance = it }
    }

    val clientState = ClientState()
    val globalState = GlobalState()

    @Volatile
    private var token: String? = null
    private val http = OkHttpClient.Builder().callTimeout(10, TimeUnit.SECONDS).build()
    private val channels = ConcurrentHashMap<String, Channel>()
    private val typing = ConcurrentHashMap<String, List<User>>()
    private val states = ConcurrentHashMap<String, MutableStateFlow<ChannelState?>>()
    private val queries = CopyOnWriteArrayList<QueryChannelsState>()
    private val listeners = CopyOnWriteArrayList<Pair<Set<Class<*>>, ChatEventListener<ChatEvent>>>()
    private var mutedCids: Set<String> = emptySet()
    private var poller: Thread? = null

    fun getCurrentUser(): User? = clientState.user.value

    fun getCurrentToken(): String? = token

    // ---- connection ----

    /** Connects [user] with [token] (the app's session): loads the user's channels, then syncs them. */
    fun connectUser(user: User, token: String): Call<ConnectionData> = BlockCall {
        this.token = token
        clientState.connection.value = ConnectionState.CONNECTING
        try {
            sync()
        } catch (e: Exception) {
            clientState.connection.value = ConnectionState.OFFLINE
            throw e
        }
        clientState.connection.value = ConnectionState.CONNECTED
        startPolling()
        val me = clientState.user.value ?: user
        emit(ConnectedEvent(me))
        // The connection id is a random UUID made here. In the SDK it comes from the live
        // connection to Stream's servers.
        ConnectionData(me, UUID.randomUUID().toString())
    }

    /**
     * flushPersistence is ignored here because the stub keeps no local store to clear, while the
     * SDK uses it to clear its offline data.
     */
    fun disconnect(flushPersistence: Boolean = true): Call<Unit> = BlockCall {
        token = null
        poller?.interrupt()
        poller = null
        clientState.connection.value = ConnectionState.OFFLINE
        clientState.userMutable.value = null
        channels.clear()
        typing.clear()
        states.values.forEach { it.value = null }
        states.clear()
        queries.forEach { it.channelsMutable.value = null }
        publishGlobal()
        emit(DisconnectedEvent())
    }

    // ---- channels ----

    fun channel(cid: String): ChannelClient = channel(cid.substringBefore(':'), cid.substringAfter(':'))

    fun channel(channelType: String, channelId: String): ChannelClient = ChannelClient(channelType, channelId, this)

    /** A page of the user's channels that match the request's filter. */
    fun queryChannels(request: QueryChannelsRequest): Call<List<Channel>> = BlockCall {
        sync()
        queries.filter { it.request.filter == request.filter }.forEach {
            it.shown = maxOf(it.shown, request.offset + request.limit)
            publishQuery(it)
        }
        matching(request.filter).drop(request.offset).take(request.limit)
    }

    /** The live state of [request]; queryChannels with its filter and a later offset loads more. */
    fun queryChannelsAsState(request: QueryChannelsRequest): StateFlow<QueryChannelsState?> {
        val state = QueryChannelsState(request)
        queries.add(state)
        if (clientState.connectionState.value == ConnectionState.CONNECTED) publishQuery(state)
        return MutableStateFlow(state)
    }

    fun queryChannel(channelType: String, channelId: String, request: QueryChannelRequest): Call<Channel> = BlockCall {
        val cid = "$channelType:$channelId"
        val state = stateOf(cid)
        if (request.messagesBefore != null) state.loadingOlderMutable.value = true
        val path = "api/v2/chat/channels/$channelType/$channelId?messages=${request.messageLimit}" +
            (request.messagesBefore?.let { "&before=$it" } ?: "")
        val channel = fetchAndApply(older = request.messagesBefore != null) {
            try {
                call("GET", path, null).asJsonObject
            } catch (e: ChatErrorException) {
                // a channel that isn't there yet is made with the request's data
                if ((e.error as? ChatNetworkError)?.streamCode != "E404007") throw e
                call("POST", "api/v2/chat/channels/$channelType/$channelId", request.data.takeIf { it.isNotEmpty() }).asJsonObject
            }
        }
        if (request.messagesBefore != null) state.loadingOlderMutable.value = false
        // a page shorter than asked for holds the oldest message (the first page too)
        if (request.messagesBefore != null || channel.messages.size < request.messageLimit)
            state.endOfOlderMutable.value = channel.messages.size < request.messageLimit
        channel
    }

    internal fun createChannel(channelType: String, channelId: String, memberIds: List<String>, extraData: Map<String, Any>): Call<Channel> =
        BlockCall {
            fetchAndApply { call("POST", "api/v2/chat/channels/$channelType/$channelId", mapOf("members" to memberIds, "extraData" to extraData)).asJsonObject }
        }

    /** The channel's state, loaded now and kept up to date while connected. */
    fun watchChannelAsState(cid: String, messageLimit: Int = 30): StateFlow<ChannelState?> {
        val flow = states.getOrPut(cid) { MutableStateFlow<ChannelState?>(ChannelState(cid)) }
        channel(cid).query(QueryChannelRequest(messageLimit = messageLimit)).enqueue()
        return flow
    }

    /** Loads [messageLimit] messages before the oldest one held for [cid]. */
    fun loadOlderMessages(cid: String, messageLimit: Int): Call<Channel> {
        val oldest = states[cid]?.value?.messages?.value?.firstOrNull()?.id
        if (oldest == null) return channel(cid).query(QueryChannelRequest(messageLimit = messageLimit))
        return channel(cid).query(QueryChannelRequest(messageLimit = messageLimit, messagesBefore = oldest))
    }

    fun hideChannel(channelType: String, channelId: String, clearHistory: Boolean = false): Call<Unit> =
        write("POST", "api/v2/chat/channels/$channelType/$channelId/hide", mapOf("clearHistory" to clearHistory), "$channelType:$channelId")

    fun showChannel(channelType: String, channelId: String): Call<Unit> =
        write("POST", "api/v2/chat/channels/$channelType/$channelId/show", null, "$channelType:$channelId")

    fun muteChannel(channelType: String, channelId: String): Call<Unit> =
        write("POST", "api/v2/chat/channels/$channelType/$channelId/mute", null, null)

    fun unmuteChannel(channelType: String, channelId: String): Call<Unit> =
        write("POST", "api/v2/chat/channels/$channelType/$channelId/unmute", null, null)

    fun markRead(channelType: String, channelId: String): Call<Unit> =
        write("POST", "api/v2/chat/channels/$channelType/$channelId/read", null, "$channelType:$channelId")

    fun markAllRead(): Call<Unit> = BlockCall {
        channels.values.filter { (it.unreadCount ?: 0) > 0 }.forEach { call("POST", "api/v2/chat/channels/${it.type}/${it.id}/read", null) }
        sync()
    }

    fun keystroke(channelType: String, channelId: String): Call<ChatEvent> = BlockCall {
        call("POST", "api/v2/chat/channels/$channelType/$channelId/typing", mapOf("typing" to true))
        TypingStartEvent("$channelType:$channelId", getCurrentUser() ?: User())
    }

    fun stopTyping(channelType: String, channelId: String): Call<ChatEvent> = BlockCall {
        call("POST", "api/v2/chat/channels/$channelType/$channelId/typing", mapOf("typing" to false))
        TypingStopEvent("$channelType:$channelId", getCurrentUser() ?: User())
    }

    fun updateChannelPartial(channelType: String, channelId: String, set: Map<String, Any>, unset: List<String> = emptyList()): Call<Channel> =
        BlockCall {
            fetchAndApply { call("POST", "api/v2/chat/channels/$channelType/$channelId/partial", mapOf("set" to set, "unset" to unset)).asJsonObject }
        }

    fun deleteChannel(channelType: String, channelId: String): Call<Channel> = BlockCall {
        val old = channels["$channelType:$channelId"] ?: Channel(id = channelId, type = channelType)
        call("POST", "api/v2/chat/channels/$channelType/$channelId/delete", null)
        sync()
        old
    }

    internal fun updateMembers(channelType: String, channelId: String, add: List<String>, remove: List<String>): Call<Channel> =
        BlockCall {
            if (remove.contains(getCurrentUser()?.id)) {
                val json = call("POST", "api/v2/chat/channels/$channelType/$channelId/members", mapOf("add" to add, "remove" to remove))
                sync().let { gson.fromJson(json, Channel::class.java) }
            } else fetchAndApply { call("POST", "api/v2/chat/channels/$channelType/$channelId/members", mapOf("add" to add, "remove" to remove)).asJsonObject }
        }

    fun queryMembers(channelType: String, channelId: String, offset: Int, limit: Int): Call<List<Member>> = BlockCall {
        gson.fromJson(call("GET", "api/v2/chat/channels/$channelType/$channelId?messages=0", null), Channel::class.java)
            .members.drop(offset).take(limit)
    }

    // ---- messages ----

    /**
     * Sends [message]: it shows at once in the channel's state (in progress), then as the server
     * stored it. Files to upload stay on this device: their URL is the file's.
     */
    fun sendMessage(channelType: String, channelId: String, message: Message, isRetrying: Boolean = false): Call<Message> {
        val cid = "$channelType:$channelId"
        val local = message.copy(
            id = message.id.ifEmpty { "local-" + UUID.randomUUID() },
            cid = cid,
            user = getCurrentUser() ?: message.user,
            createdLocallyAt = Date(),
            syncStatus = SyncStatus.IN_PROGRESS,
            attachments = message.attachments.map { a ->
                val file = a.upload ?: return@map a
                val url = file.toURI().toString()
                if (a.type == "image") a.copy(upload = null, imageUrl = url, url = a.url ?: url)
                else a.copy(upload = null, assetUrl = url, url = a.url ?: url)
            }.toMutableList(),
        )
        states[cid]?.value?.let { st -> st.messagesMutable.update { held -> held.filter { it.id != local.id } + local } }
        return BlockCall {
            val body = JsonObject().apply { add("message", gson.toJsonTree(local)) }
            val sent = try {
                gson.fromJson(call("POST", "api/v2/chat/channels/$channelType/$channelId/messages", body), Message::class.java)
            } catch (e: Exception) {
                // refused (or offline): it stays on this device as failed, not in progress for ever
                states[cid]?.value?.messagesMutable?.update { held ->
                    held.map { if (it.id == local.id) it.copy(syncStatus = SyncStatus.FAILED_PERMANENTLY) else it }
                }
                throw e
            }
            refresh(cid)
            sent
        }
    }

    fun getMessage(messageId: String): Call<Message> = BlockCall {
        gson.fromJson(call("GET", "api/v2/chat/messages/$messageId", null), Message::class.java)
    }

    /**
     * hard is ignored: the same delete request is sent either way. In the SDK, hard = true removes
     * the message permanently rather than marking it deleted.
     */
    fun deleteMessage(messageId: String, hard: Boolean = false): Call<Message> = BlockCall {
        val message = gson.fromJson(call("POST", "api/v2/chat/messages/$messageId/delete", null), Message::class.java)
        refresh(message.cid)
        message
    }

    fun sendReaction(reaction: Reaction, enforceUnique: Boolean, cid: String): Call<Reaction> = BlockCall {
        val body = mapOf("reaction" to mapOf("type" to reaction.type, "score" to maxOf(reaction.score, 1)), "enforceUnique" to enforceUnique)
        val message = gson.fromJson(call("POST", "api/v2/chat/messages/${reaction.messageId}/reactions", body), Message::class.java)
        refresh(cid)
        message.ownReactions.firstOrNull { it.type == reaction.type } ?: reaction
    }

    fun deleteReaction(messageId: String, reactionType: String, cid: String): Call<Message> = BlockCall {
        val message = gson.fromJson(call("POST", "api/v2/chat/messages/$messageId/reactions/$reactionType/delete", null), Message::class.java)
        refresh(cid)
        message
    }

    // ---- events ----

    fun subscribe(listener: ChatEventListener<ChatEvent>): Disposable = subscribeFor(ChatEvent::class.java, listener = listener)

    fun subscribeFor(vararg eventTypes: Class<out ChatEvent>, listener: ChatEventListener<ChatEvent>): Disposable {
        val entry = eventTypes.toSet<Class<*>>() to listener
        listeners.add(entry)
        return Disposable { listeners.remove(entry) }
    }

    /** As [subscribeFor], until [lifecycleOwner] is destroyed. */
    fun subscribeFor(
        lifecycleOwner: LifecycleOwner,
        vararg eventTypes: Class<out ChatEvent>,
        listener: ChatEventListener<ChatEvent>,
    ): Disposable {
        val disposable = subscribeFor(*eventTypes, listener = listener)
        main.post {
            lifecycleOwner.lifecycle.addObserver(LifecycleEventObserver { _, event ->
                if (event == Lifecycle.Event.ON_DESTROY) disposable.dispose()
            })
        }
        return disposable
    }

    private fun emit(event: ChatEvent) {
        main.post {
            listeners.filter { (types, _) -> types.any { it.isInstance(event) } }.forEach { it.second.onEvent(event) }
        }
    }

    // ---- the sync ----

    private fun startPolling() {
        if (poller != null) return
        poller = Thread({
            while (!Thread.currentThread().isInterrupted && token != null) {
                try {
                    Thread.sleep(1500)
                    sync()
                } catch (e: InterruptedException) {
                    return@Thread
                } catch (e: Exception) {
                    // offline for now; the next round tries again
                }
            }
        }, "chat-standin-sync").apply { isDaemon = true; start() }
    }

    /** Loads every channel of the user and applies what changed. */
    @Synchronized
    private fun sync() {
        val data = call("GET", "api/v2/chat/channels?messages=30", null).asJsonObject
        clientState.userMutable.value = gson.fromJson(data["me"], User::class.java)
        val mutedBefore = mutedCids
        mutedCids = data.getAsJsonArray("mutedCids").map { it.asString }.toSet()
        val seen = HashSet<String>()
        data.getAsJsonArray("channels").forEach { seen.add(applyChannel(it.asJsonObject, publish = false).cid) }
        (channels.keys - seen).forEach { cid ->
            val gone = channels.remove(cid) ?: return@forEach
            states.remove(cid)?.value = null
            emit(ChannelDeletedEvent(cid, gone, null))
        }
        (mutedCids - mutedBefore).forEach { emit(ChannelMuteEvent(it, true)) }
        (mutedBefore - mutedCids).forEach { emit(ChannelMuteEvent(it, false)) }
        states.forEach { (cid, flow) -> flow.value?.mutedMutable?.value = cid in mutedCids }
        queries.forEach { publishQuery(it) }
        publishGlobal()
    }

    private fun refresh(cid: String) {
        if (cid.isEmpty()) return sync()
        fetchAndApply { call("GET", "api/v2/chat/channels/${cid.substringBefore(':')}/${cid.substringAfter(':')}", null).asJsonObject }
    }

    /**
     * Fetches a channel and takes it in as one step (as [sync] does): calls on other threads
     * apply what they fetched in the order they fetched it, so an answer fetched before a change
     * never overwrites the answer fetched after it.
     */
    @Synchronized
    private fun fetchAndApply(older: Boolean = false, fetch: () -> JsonObject): Channel = applyChannel(fetch(), older)

    /** Takes in one channel as the server sent it: the cache, its state, the events, the queries. */
    @Synchronized
    private fun applyChannel(json: JsonObject, older: Boolean = false, publish: Boolean = true): Channel {
        val channel = gson.fromJson(json, Channel::class.java)
        val cid = channel.cid
        val nowTyping = gson.fromJson(json["typing"] ?: JsonParser.parseString("[]"), Array<User>::class.java).toList()
        if (!older) {
            val old = channels[cid]
            channels[cid] = channel
            if (old != null) diff(old, channel, typing[cid].orEmpty(), nowTyping) else emit(ChannelUpdatedEvent(cid, channel))
            typing[cid] = nowTyping
        }
        states[cid]?.value?.let { state ->
            state.channelMutable.value = channels[cid] ?: channel
            state.messagesMutable.update { held ->
                val byId = LinkedHashMap<String, Message>()
                held.filter { it.syncStatus == SyncStatus.COMPLETED || channel.messages.none { m -> m.id == it.id } }
                    .forEach { byId[it.id] = it }
                channel.messages.forEach { byId[it.id] = it }
                byId.values.sortedBy { (it.createdAt ?: it.createdLocallyAt)?.time ?: Long.MAX_VALUE }
            }
            if (!older) {
                state.membersMutable.value = channel.members
                state.readsMutable.value = channel.read
                state.typingMutable.value = nowTyping
                state.unreadMutable.value = channel.unreadCount ?: 0
                state.hiddenMutable.value = channel.hidden == true
                state.mutedMutable.value = cid in mutedCids
                state.loadingMutable.value = false
            }
        }
        if (publish && !older) {
            queries.forEach { publishQuery(it) }
            publishGlobal()
        }
        return channel
    }

    /** Emits what changed from [old] to [new]. */
    private fun diff(old: Channel, new: Channel, typingBefore: List<User>, typingNow: List<User>) {
        val cid = new.cid
        val oldMessages = old.messages.associateBy { it.id }
        val newest = old.messages.mapNotNull { it.createdAt }.maxOrNull()
        // In the SDK, events arrive from the server as they happen. Here they come only from
        // comparing two snapshots, so a message that is added and deleted between two syncs raises
        // no event. A message loaded that is older than the newest one already held raises no
        // NewMessageEvent either.
        for (m in new.messages) {
            val was = oldMessages[m.id]
            if (was == null) {
                if (newest == null || (m.createdAt ?: Date()).after(newest)) emit(NewMessageEvent(cid, m, m.user, new.unreadCount ?: 0))
                continue
            }
            if (m.deletedAt != null && was.deletedAt == null) emit(MessageDeletedEvent(cid, m, m.user))
            val before = was.latestReactions.map { it.userId + "/" + it.type }.toSet()
            val after = m.latestReactions.map { it.userId + "/" + it.type }.toSet()
            m.latestReactions.filter { it.userId + "/" + it.type !in before }.forEach { emit(ReactionNewEvent(cid, m, it, it.user ?: User(id = it.userId))) }
            was.latestReactions.filter { it.userId + "/" + it.type !in after }.forEach { emit(ReactionDeletedEvent(cid, m, it, it.user ?: User(id = it.userId))) }
            if (before == after && m.deletedAt == was.deletedAt && m.updatedAt != was.updatedAt) emit(MessageUpdatedEvent(cid, m, m.user))
        }
        val oldReads = old.read.associateBy { it.user.id }
        new.read.filter { oldReads[it.user.id]?.lastRead != it.lastRead }.forEach { emit(MessageReadEvent(cid, it.user)) }
        val typingIds = typingBefore.map { it.id }.toSet()
        typingNow.filter { it.id !in typingIds }.forEach { emit(TypingStartEvent(cid, it)) }
        typingBefore.filter { u -> typingNow.none { it.id == u.id } }.forEach { emit(TypingStopEvent(cid, it)) }
        if (old.hidden != new.hidden) {
            if (new.hidden == true) emit(ChannelHiddenEvent(cid, getCurrentUser() ?: User(), false))
            else emit(ChannelVisibleEvent(cid, getCurrentUser() ?: User()))
        }
        if (old.extraData != new.extraData || old.frozen != new.frozen || old.name != new.name ||
            old.members.map { it.user.id to it.channelRole } != new.members.map { it.user.id to it.channelRole }
        ) emit(ChannelUpdatedEvent(cid, new))
    }

    private fun matching(filter: FilterObject): List<Channel> {
        val hiddenAsked = mentions(filter, "hidden")
        return channels.values
            .filter { (hiddenAsked || it.hidden != true) && filter.matches(it) }
            .sortedByDescending { it.lastUpdated?.time ?: 0L }
    }

    private fun mentions(filter: FilterObject, field: String): Boolean = when (filter) {
        is FilterObject.And -> filter.filters.any { mentions(it, field) }
        is FilterObject.Or -> filter.filters.any { mentions(it, field) }
        is FilterObject.Eq -> filter.field == field
        is FilterObject.Ne -> filter.field == field
        is FilterObject.In -> filter.field == field
        is FilterObject.Exists -> filter.field == field
        is FilterObject.Autocomplete -> filter.field == field
        FilterObject.Neutral -> false
    }

    private fun publishQuery(query: QueryChannelsState) {
        val all = matching(query.request.filter).map { it.copy(extraData = it.extraData.toMutableMap()) }
        query.channelsMutable.value = all.take(query.shown)
        query.endMutable.value = all.size <= query.shown
        query.nextMutable.value = if (all.size > query.shown) query.request.copy(offset = query.shown) else null
        query.loadingMutable.value = false
    }

    private fun publishGlobal() {
        val visible = channels.values.filter { it.hidden != true }
        globalState.totalUnread.value = visible.sumOf { it.unreadCount ?: 0 }
        globalState.channelUnread.value = visible.count { (it.unreadCount ?: 0) > 0 }
        val me = getCurrentUser() ?: User()
        globalState.muted.value = mutedCids.mapNotNull { cid -> channels[cid]?.let { ChannelMute(me, it) } }
    }

    private fun stateOf(cid: String): ChannelState =
        states.getOrPut(cid) { MutableStateFlow<ChannelState?>(ChannelState(cid)) }.let { flow ->
            flow.value ?: ChannelState(cid).also { flow.value = it }
        }

    // ---- HTTP ----

    private fun write(method: String, path: String, body: Any?, cid: String?): Call<Unit> = BlockCall {
        call(method, path, body)
        if (cid != null) refreshOrSync(cid) else sync()
    }

    private fun refreshOrSync(cid: String) {
        try {
            refresh(cid)
        } catch (e: ChatErrorException) {
            sync()
        }
    }

    /** One call to the chat service; its "data", or a ChatNetworkError with the server's code. */
    private fun call(method: String, path: String, body: Any?): JsonElement {
        val session = token ?: throw ChatErrorException(ChatNetworkError("E401002", "The user is not connected"))
        val json = (if (body is JsonElement) body else gson.toJsonTree(body ?: emptyMap<String, Any>())).toString()
        val request = Request.Builder().url(baseUrl().trimEnd('/') + "/" + path)
            .header("Authorization", "Bearer $session")
            .method(method, if (method == "GET") null else json.toRequestBody("application/json".toMediaType()))
            .build()
        val answer = http.newCall(request).execute().use { JsonParser.parseString(it.body!!.string()).asJsonObject }
        val error = answer.getAsJsonObject("error")
        val code = error?.get("code")?.asString.orEmpty()
        if (code.isNotEmpty()) throw ChatErrorException(ChatNetworkError(code, error?.get("message")?.asString))
        return answer["data"] ?: JsonObject()
    }

    companion object {
        @Volatile
        private var instance: ChatClient? = null
        private val main by lazy { Handler(Looper.getMainLooper()) }

        internal val gson: Gson = GsonBuilder()
            .registerTypeAdapter(Date::class.java, JsonSerializer<Date> { d, _, _ -> JsonPrimitive(d.time) })
            .registerTypeAdapter(Date::class.java, JsonDeserializer { e, _, _ -> Date(e.asLong) })
            .create()

        val isInitialized: Boolean
            get() = instance != null

        /** The client built last; throws before any was built. */
        @JvmStatic
        fun instance(): ChatClient =
            instance ?: throw IllegalStateException("ChatClient.Builder.build() has not been called")

        /** Registers the device for the connected user's chat pushes. */
        @JvmStatic
        fun setDevice(device: Device) {
            val client = instance ?: return
            BlockCall {
                client.call("POST", "api/v2/chat/devices", mapOf("token" to device.token, "provider" to device.pushProvider.key))
            }.enqueue()
        }

        /** A chat push arrived: the client syncs its channels, so the message shows. */
        @JvmStatic
        fun handlePushMessage(pushMessage: PushMessage) {
            val client = instance ?: return
            // Unlike the SDK, which shows a notification for a chat push, this stub posts none. It
            // only refreshes the channel, and only while a user is connected.
            if (client.token != null) BlockCall { client.refreshOrSync("${pushMessage.channelType}:${pushMessage.channelId}") }.enqueue()
        }
    }
}
