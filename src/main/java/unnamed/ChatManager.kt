package unnamed

import io.getstream.chat.android.client.ChatClient
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.ConnectionState
import io.getstream.chat.android.client.models.User
import java.util.concurrent.atomic.AtomicBoolean
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import pdb.app.common.UserContext
import pdb.app.im.api.ChatIntentData

/**
 * The app's chat connection (Stream Chat). [preload] sets up the chat client once, in the
 * background at start; from then on ChatClient.instance() is that client. [connectUser] connects
 * the signed-in user (the chat service takes the app's session).
 */
object ChatManager {

    /** The key of the app's chat service. */
    private const val API_KEY = "pdb-chat"

    /** Set once the client is being set up; push tokens are registered with chat only after. */
    val clientCreating = AtomicBoolean(false)

    /** Channels loaded for pushes, by cid. */
    val channelRequests = HashMap<String, Channel>()

    /** The cid of the chat on screen (pushes of it show no toast); null when none is open. */
    @Volatile
    var activeChannelCid: String? = null

    private val clientState = MutableStateFlow<ChatClient?>(null)
    private val connectLock = Mutex()

    /** Builds the chat client, the first time only. */
    @Synchronized
    fun preload() {
        if (!clientCreating.compareAndSet(false, true)) return
        clientState.value = ChatClient.Builder(API_KEY, AppContext.get()).baseUrl { TokenStore.baseUrl() }.build()
    }

    /** The chat client, built now if preload has not run. */
    fun getChatClient(): ChatClient {
        preload()
        return clientState.value ?: ChatClient.instance()
    }

    /** The client once it is built. */
    fun chatClientFlow(): Flow<ChatClient> {
        preload()
        return clientState.filterNotNull()
    }

    /** The client with the signed-in user connected (connecting it if needed). */
    suspend fun awaitClient(): ChatClient {
        connectUser()
        return getChatClient()
    }

    /** As [awaitClient]; the chat screen calls it before it watches its channel. */
    suspend fun initClient(): ChatClient = awaitClient()

    /** The client's connection state. */
    fun connectionState(): StateFlow<ConnectionState> = getChatClient().clientState.connectionState

    /**
     * Connects the signed-in user, once per user: another user signed in since reconnects; signed
     * out disconnects. Throws when the chat service refuses.
     */
    suspend fun connectUser() = connectLock.withLock {
        val client = getChatClient()
        val context = UserContext.currentOrNull()
        val connected = client.getCurrentUser()?.id
        if (context == null) {
            if (connected != null) client.disconnect().await()
            return@withLock
        }
        if (connected == context.userId() && client.clientState.connectionState.value == ConnectionState.CONNECTED) return@withLock
        if (connected != null) client.disconnect().await()
        val info = context.userInfo().value
        val user = User(id = context.userId(), name = info?.username.orEmpty())
        val result = client.connectUser(user, context.sessionId()).await()
        if (result.isError) throw RuntimeException(result.error().message, result.error().cause)
    }

    /** Connects the signed-in user in the background as home opens. */
    fun registerUserCallback() {
        AppScope.launch { runCatching { connectUser() }.onFailure { AppLog.logLazy { "Chat connect failed: $it" } } }
    }

    /** A long press on the inbox tab marks every chat read. */
    fun onInboxLongClick() {
        AppScope.launch {
            runCatching {
                val client = awaitClient()
                ChannelReadMarker(ChannelLogic(client), this, ChannelMarkReadHelper(client)).markChannelsRead()
            }.onFailure { it.report() }
        }
    }

    /** Opens the chat screen for [data]. */
    fun startChat(data: ChatIntentData) = ChatIntentLauncher.openChat(data)

    /** Waits until the client is connected. */
    suspend fun awaitConnected() {
        connectionState().first { it == ConnectionState.CONNECTED }
    }
}
