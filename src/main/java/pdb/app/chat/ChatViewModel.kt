/*
 * Runs one chat screen at a time. applyIntent opens a chat, first resolving a group's channel when
 * only a group id is known. loadChat then connects as the user or a guest and watches the channel.
 * Each channel state lands in chatState and channelStateHolder, and the collectors built on those
 * flows fill the header, typing, unread count, reads and message rows. Every opened chat gets its
 * own coroutine scope, which launchTask requires, and opening a different chat cancels the old
 * scope. Sends and channel actions go through channelRepo and return early while it is null.
 * Request, instant and group chats add their own answer, close, join and moderation steps.
 */
package pdb.app.chat

import android.content.Context
import android.net.Uri
import androidx.collection.ArrayMap
import androidx.collection.ArraySet
import androidx.core.net.toFile
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import io.getstream.chat.android.client.channel.ChannelClient
import io.getstream.chat.android.client.models.Attachment
import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.models.Reaction
import java.util.Date
import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.async
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.flow.collect
import kotlinx.coroutines.flow.emptyFlow
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.flatMapMerge
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.MutableSharedFlow
import unnamed.ChatWarning
import unnamed.ChatState
import kotlinx.coroutines.flow.filter
import unnamed.RetryableItem
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import pdb.app.base.common.Cache
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.base.toast.showSuccess
import pdb.app.base.toast.show
import pdb.app.chat.instant.InstantChatManager
import pdb.app.common.UserContext
import pdb.app.common.userConfigs
import pdb.app.common.UserViewModel
import pdb.app.common.giphy.GiphyContent
import pdb.app.common.track.Track
import pdb.app.im.api.ChatIntentData
import pdb.app.im.api.GroupAPI
import pdb.app.im.api.IMAPI
import pdb.app.im.api.JoinGroupBody
import pdb.app.im.api.observeTargetUser
import pdb.app.repo.deezer.IMusic
import pdb.app.repo.irl.musicSummary
import pdb.app.repo.paperplane.PaperPlane
import pdb.app.repo.user.UserItem
import pdb.app.wording.R
import unnamed.TokenStore as ApiClient
import unnamed.ApiException
import unnamed.AppScope
import unnamed.BadgeUser
import unnamed.ChatChannelState
import unnamed.ChatLoginInfo
import unnamed.ChatRequest
import unnamed.ChatType
import unnamed.Debouncer
import unnamed.IChatMessage
import unnamed.IM
import unnamed.InstantChatApi
import unnamed.AdLoadState as LoadStatus
import unnamed.LocalMessage
import unnamed.AppLog as Logger
import unnamed.MessageListExtra
import unnamed.PromptsState
import unnamed.RecordResult
import unnamed.ChatUiState as UiState
import unnamed.ChatChannel
import unnamed.ChatListItem
import unnamed.ChannelStateHolder
import unnamed.ChatStateFlags
import androidx.lifecycle.asFlow
import androidx.lifecycle.viewModelScope
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.first
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.stateIn
import kotlinx.coroutines.flow.transformLatest
import unnamed.toBadgeUser
import unnamed.UserRepository
import unnamed.asThrowable
import unnamed.channelGroupId
import unnamed.checkError
import unnamed.emptyString
import unnamed.enqueueQuietly
import unnamed.handleError
import unnamed.isRequestAccepted
import unnamed.loadStatusOf
import unnamed.logChatError
import unnamed.report as logError
import unnamed.logLazy
import unnamed.logMessage
import unnamed.logWarning
import unnamed.membershipBanned
import unnamed.mimeTypeOf
import unnamed.requestOlderMessages

/**
 * Holds at most one open chat; intentData names it, and the per-chat scope, collectors and pending
 * images are replaced when another cid is opened.
 */
class ChatViewModel : UserViewModel() {

    /**
     * The collector started by watchTargetUser; it is cancelled before a new one starts, so only
     * one target user is observed at a time.
     */
    private var userJob: Job? = null

    /**
     * markChannelRead queues a repeat read only while this is above zero; otherwise a call made
     * during an in-flight read is dropped.
     */
    private var queuedRequests: Int = 0

    /**
     * The chat currently open. applyIntent compares its cid to tell a repeat open from a new chat,
     * and ensureChannel replaces it once a group's channel is resolved.
     */
    var intentData: ChatIntentData? = null
        private set
    /**
     * Preset text waiting for the channel to be ready; kept only when presetText or presetPrefix
     * is non-empty, and cleared by every sendPendingIntentText call.
     */
    private var pendingIntentData: ChatIntentData? = null

    /**
     * Per-chat scope, recreated by applyIntent for each new cid; launchTask throws while it is
     * null, so nothing may launch before the first applyIntent.
     */
    private var scope: CoroutineScope? = null
    /**
     * Client for the open channel, set through setChannelRepoOf; sends and channel actions return
     * early while it is null.
     */
    private var channelRepo: ChannelClient? = null
    /**
     * Invoked on the first channel state of each load, right after the pending preset text is
     * sent.
     */
    private var onReadyCallback: (() -> Unit)? = null
    private var channel: Channel? = null

    /**
     * True while a markRead request is in flight; it keeps markChannelRead calls from overlapping.
     */
    private var isRequestingPage = false
    /**
     * When set through setCachedBannedOf, this wins over the channel and membership checks in
     * isBanned.
     */
    private var cachedBanned: Boolean? = null
    /**
     * Set when a read request arrives during one in flight and queuedRequests is positive; the
     * running request's callback then repeats the call once.
     */
    private var pendingRefresh = false

    /**
     * True for an open instant chat. It is raised by loadChat or setInstantOf, lowered by
     * closeInstant and exitInstantChat, and read by onCleared and instantChannel.
     */
    private var isInstant: Boolean = false
    /**
     * Set by exitInstantChat while closing; read through isSyncing and isExiting.
     */
    private var isSyncing: Boolean = false

    var nextPageCursor: String? = null
        private set

    /**
     * Set true by warmUp once the chat connection has been awaited; also writable through
     * connected.
     */
    private var isConnected = false

    /**
     * The paper plane being answered; clearReplyState drops it together with the reply.
     */
    private var paperPlane: PaperPlane? = null

    private var lastActiveTime = System.currentTimeMillis()
    val messageCache by lazy { ArrayMap<String, Message>() }
    val seenIds = ArraySet<String>()
    val chatRepository by lazy { UserRepository() }
    /**
     * Created on first use from the shared Retrofit instance; groupApi below is built the same
     * way.
     */
    val imApi: IMAPI by lazy { ApiClient.retrofit().create(IMAPI::class.java) }
    val groupApi: GroupAPI by lazy { ApiClient.retrofit().create(GroupAPI::class.java) }

    /**
     * The other user of a one-to-one chat. loadChat seeds it from the intent, watchTargetUser
     * refreshes its name and photo, and collectChat sets its typing flag; it is null when the
     * intent has no target user.
     */
    private val selectedUserState = MutableStateFlow<BadgeUser?>(null)
    val selectedUserStateFlow: StateFlow<BadgeUser?> = selectedUserState
    private val replyMessageState = MutableStateFlow<Message?>(null)
    val replyMessageStateFlow: StateFlow<Message?> = replyMessageState
    private val statusText = MutableStateFlow("")
    val statusTextFlow: StateFlow<String> = statusText
    /**
     * Latest watched channel state; it stays null until loadChat's flow emits, and observeMessages
     * waits for it.
     */
    private var chatState = MutableStateFlow<ChatChannelState?>(null)
    /**
     * Public view of chatState; the null-safe reads throughout follow from its nullable type.
     */
    var chatStateFlow: StateFlow<ChatChannelState?>? = chatState
    /**
     * Extra inputs to the message list. A new updateToken makes observeMessages rebuild the rows,
     * which is how translateMessage shows a translation.
     */
    internal val messageListExtraState = MutableStateFlow(MessageListExtra())
    private val reads = MutableStateFlow<List<Any>>(emptyList())
    val readsStateFlow: StateFlow<List<Any>> = reads
    /**
     * True while an older page loads. queryMessages sets and clears it, and observeMessages
     * combines it into the list so the loading row appears.
     */
    private val loadingLiveData = MutableLiveData(false)
    val loadingLiveDataView: LiveData<Boolean> = loadingLiveData
    /**
     * Progress and outcome of answering a received request; once isHandled is true,
     * checkRequestState stops sending accepts.
     */
    private val requestState = MutableStateFlow<ChatRequest?>(null)
    val requestStateFlow: StateFlow<ChatRequest?> = requestState
    private val commandState = MutableStateFlow<Any?>(null)
    val commandStateFlow: StateFlow<Any?> = commandState
    private val inputState = MutableStateFlow<Any?>(null)
    val inputStateFlow: StateFlow<Any?> = inputState
    /**
     * Unread messages of the open channel, fed by collectChat from each watched state.
     */
    private val unreadCount = MutableStateFlow(0)
    val unreadCountFlow: StateFlow<Int> = unreadCount
    /**
     * Chat kind from the intent, set in loadChat; request, group, instant and expired chats branch
     * on it throughout.
     */
    internal val chatType = MutableStateFlow<ChatType?>(null)
    val chatTypeFlow: StateFlow<ChatType?> = chatType
    /**
     * Page state, changed through updateUiState, except that a failed send in a banned chat
     * replaces it with UiState(true).
     */
    private val uiState = MutableStateFlow(UiState())
    val uiStateFlow: StateFlow<UiState> = uiState

    // Sends typing start/stop events for the open channel
    private val debouncer = Debouncer(
        onDeliver = { channelRepo?.keystroke()?.enqueue() },
        onAck = { channelRepo?.stopTyping()?.enqueue() }
    )

    /** The chat's auto translation is on. */
    internal val enabledState = MutableStateFlow(false)
    val enabledStateFlow: StateFlow<Boolean> = enabledState
    /**
     * Prompts and their load status; loadLatestPrompts fills it from memory or cache first, then
     * from the network.
     */
    private val promptsState = MutableStateFlow(PromptsState())
    val promptsStateFlow: StateFlow<PromptsState> = promptsState

    private val localMessageMap: MutableMap<Any?, Any?> = LinkedHashMap()

    /**
     * Images waiting to be sent, keyed by id. sendImageMessage removes an entry and requires it to
     * be present; updatePendingAttachment replaces one. pendingAttachmentsState mirrors the values
     * after each change.
     */
    private val pendingAttachments = ArrayMap<String, LocalMessage.Image>()
    private val pendingAttachmentsState = MutableStateFlow<List<LocalMessage.Image>>(emptyList())

    /**
     * Fixed on first read, so it marks when the chat first asked for it; reactionBaseTime returns
     * it.
     */
    val currentTime: Long by lazy { System.currentTimeMillis() }

    /**
     * Launches on the per-chat scope, which runs on Main with a SupervisorJob, so one failing task
     * does not cancel its siblings; requireNotNull throws if applyIntent has not created a scope.
     */
    private fun launchTask(block: suspend CoroutineScope.() -> Unit): Job =
        requireNotNull(scope).launch(block = block)

    /**
     * Returns false when the cid is already open; a repeated intent then only replaces the preset
     * text and sends it. Otherwise it tears down the old chat's scope, starts loading and returns
     * true.
     */
    fun applyIntent(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        chatIntentData: ChatIntentData,
        isFromNewIntent: Boolean
    ): Boolean {
        // Same cid keeps the running chat. Example: a new intent for the open chat with preset
        // text "hi" sends "hi" without reloading, and one with no preset text sends nothing.
        if (chatIntentData.cid == intentData?.cid) {
            if (isFromNewIntent) {
                pendingIntentData =
                    if (chatIntentData.presetText.isNullOrEmpty() && chatIntentData.presetPrefix.isNullOrEmpty()) null
                    else chatIntentData
                sendPendingIntentText()
            }
            return false
        }
        // Images queued for the previous chat are dropped before the switch.
        pendingAttachments.clear()
        val chatId = chatIntentData.cid
        intentData = chatIntentData
        val groupId = chatIntentData.groupId
        // Stops every coroutine launched through launchTask for the previous chat before the new
        // scope replaces it.
        scope?.cancel("Cancel by new chat($chatId)")
        scope = object : CoroutineScope {
            override val coroutineContext: CoroutineContext =
                SupervisorJob() + Dispatchers.Main + CoroutineName(chatId)
        }
        // With no channel id but a group id, the group's channel has to be resolved first;
        // ensureChannel then calls loadChat itself.
        if (chatIntentData.channelId.isEmpty() && !groupId.isNullOrEmpty()) {
            ensureChannel(groupId, context, lifecycleOwner, chatIntentData, true)
        } else {
            loadChat(context, lifecycleOwner, chatIntentData, chatId, true)
        }
        return true
    }

    /**
     * Puts the page in its loading state and takes the chat type and target user from data. It
     * connects as the user when data carries a token, otherwise as a guest, then watches chatId's
     * channel. It also launches the warm-up, read marking and message list, plus prompts on a
     * first load, all on the current scope.
     */
    fun loadChat(
        context: Context,
        lifecycleOwner: LifecycleOwner,
        data: ChatIntentData,
        chatId: String,
        isFirstLoad: Boolean
    ) {
        updateUiState(SetLoading)
        // The same rule as applyIntent: only a non-empty prefix or text is kept to send.
        pendingIntentData = if (data.presetText.isNullOrEmpty() && data.presetPrefix.isNullOrEmpty()) null
        else data
        selectedUserState.value = data.targetUser?.toBadgeUser()
        chatType.value = data.chatType
        // Only raises the instant flag; closeInstant, exitInstantChat and setInstantOf lower it.
        if (data.chatType == ChatType.INSTANT) isInstant = true
        data.targetUser?.let { user ->
            watchTargetUser(user.id)
            Track.enterChat(user.id)
        }
        launchTask { ChatWarmUp(this@ChatViewModel).invoke() }
        // Local to this load, so the preset text and ready callback fire on the first state of
        // each load.
        var firstNotify = true
        val token = data.token
        // The login info reads the user's id, cover and name only when the connection calls it,
        // not here.
        val connection = if (token != null) {
            IM.connectUser(object : ChatLoginInfo {
                override fun cover() = userContext.userInfo().value?.coverUrl()
                override fun id() = userContext.userId()
                override fun token() = token
                override fun username() = userContext.userInfo().value?.username
            })
        } else IM.connectGuest()
        // Cold flow; nothing runs until collectChat hands it to collectStateFlow, whose stateIn
        // starts it.
        val channelFlow = connection
            // The channel of this chat, watched once the user is connected.
            .flatMapMerge {
                // flatMapMerge keeps an earlier channel flow running if the connection emits
                // again.
                @Suppress("UNCHECKED_CAST")
                (loadMessages(chatId, this@ChatViewModel) as Flow<ChatChannelState?>)
            }
            .filterNotNull()
            .onEach { state ->
                chatState.value = state
                // The first non-null state means the channel is usable, so the queued preset text
                // goes out and the ready callback runs.
                if (firstNotify) {
                    sendPendingIntentText()
                    onReadyCallback?.invoke()
                }
                firstNotify = false
            }
        collectChat(context, channelFlow, true)
        // each channel state's channel is watched for its events (updated, banned, deleted)
        launchTask { StateFlowCollector(channelStateHolder.filterNotNull(), this@ChatViewModel, context, lifecycleOwner, data) }
        // Prompts are fetched only on a first load; reloads keep the ones already shown.
        if (isFirstLoad) launchTask { loadLatestPrompts() }
        // The read is marked only if channelRepo already points at chatId when this task runs.
        launchTask { markAsRead(chatId) }
        launchTask { observeMessages() }
    }

    fun sendPendingIntentText() {
        val data = pendingIntentData
        if (data != null && chatTypeFlow.value != ChatType.EXPIRED) {
            val text = buildString {
                data.presetPrefix?.let { append(it) }
                data.presetText?.let {
                    if (isNotEmpty()) append(" ")
                    append(it)
                }
            }.takeIf { it.isNotEmpty() }
            text?.let { sendText(it) }
        }
        pendingIntentData = null
    }

    fun isSyncing(): Boolean = isSyncing

    /**
     * With enforceUnique set, the reaction of that type is deleted from its message instead of
     * sent; either call goes through enqueueQuietly.
     */
    fun reactionUpdate(reaction: Reaction, enforceUnique: Boolean) {
        val repo = channelRepo ?: return
        if (enforceUnique) repo.deleteReaction(reaction.messageId, reaction.type).enqueueQuietly()
        else repo.sendReaction(reaction, false).enqueueQuietly()
    }

    /**
     * Cancels the typing debounce, copies the text and sends it, as a reply to message if given,
     * else to the current reply, which is taken and cleared.
     */
    fun sendText(content: CharSequence, message: Message? = null) {
        val repo = channelRepo ?: return
        refreshChannel()
        // A copy: the input hands over its live text and clears it right after.
        val text: CharSequence = android.text.SpannableStringBuilder(content)
        launchTask {
            // The channel is passed by type and id only, with an empty member list.
            sendMessage(text, this@ChatViewModel, ChatChannel(repo.channelType, repo.channelId, emptyList()), message ?: takeReplyMessage())
        }
    }

    /**
     * The chat's group id, from the intent or else from the channel state. Null marks a non-group
     * chat, which reportMessage(message, onDone) uses to choose between a group report and a
     * block.
     */
    fun getChannelId(): String? {
        intentData?.groupId?.let { return it }
        chatStateFlow?.value?.let { return it.channelGroupId() }
        return null
    }

    fun setSyncing(syncing: Boolean) {
        isSyncing = syncing
    }

    fun setReplyMessage(message: Message) {
        // Expired chats cannot start a reply.
        if (chatTypeFlow.value == ChatType.EXPIRED) return
        replyMessageState.value = message
    }

    /**
     * Returns the date to show above newMsg, or null for none. The first message always gets one,
     * using server time or else local creation time. A later one gets a separator only after more
     * than 300000 ms (five minutes). Example: 10:00 then 10:04 gives null, while 10:00 then 10:06
     * gives 10:06. A new message without server time gets none.
     */
    fun computeDateSeparator(newMsg: Message, oldMessage: Message?): Date? {
        if (oldMessage == null) return newMsg.createdAt ?: newMsg.createdLocallyAt
        val created = newMsg.createdAt ?: return null
        val last = oldMessage.createdAt ?: return created
        return if (created.time - last.time > 5 * 60 * 1000) created else null
    }

    /**
     * Rebuilds the rows whenever the state's messages, reads or channel data, the list extras or
     * the translation toggle change. flatMapLatest drops the previous state's pipeline when
     * chatState moves on, and each row list goes to listStateSetter.
     */
    fun observeMessages() {
        launchTask {
            launch {
                chatState.filterNotNull().flatMapLatest { state ->
                    val events = combine(state.messages, state.reads, messageListExtraState, state.channelData, enabledState) { messages, reads, extra, _, translate ->
                        MessageListCombiner(messages, reads, emptyList(), extra, translate)
                    }
                    @Suppress("UNCHECKED_CAST")
                    val items = GroupedMessagesFlow(events, this@ChatViewModel) as Flow<List<ChatListItem>>
                    // A loading row while older messages load, the load-older row while more wait.
                    combine(loadingLiveData.asFlow(), state.endOfOlderMessages, items) { loading, end, rows ->
                        mergeLoadingList(loading to end, rows)
                    }
                }.collect { listStateSetter(it) }
            }
        }
    }

    /**
     * Back to default extras; a later change to messageListExtraState then rebuilds the rows
     * again.
     */
    fun resetMessageListExtra() {
        messageListExtraState.update { MessageListExtra() }
    }

    /**
     * Only cancels the typing debouncer; every send calls it first.
     */
    fun refreshChannel() {
        debouncer.cancel()
    }

    fun getChannelState(): ChatChannelState? = chatState.value

    /**
     * Shows the current or cached prompts with LOADING while fetching. On success it replaces them
     * and saves them to cache under "ChatLatestPrompts". On failure it keeps the items, reporting
     * ERROR only when there are none and NONE otherwise.
     */
    fun loadLatestPrompts() {
        launchTask {
            runCatching {
                val current = promptsState.value.items
                val cached = if (current.isNotEmpty()) current
                else Cache.loadFromCache<List<Any>>(Cache.Type.RESPONSE, "ChatLatestPrompts") ?: emptyList()
                promptsState.value = promptsState.value.withItems(cached, LoadStatus.LOADING)
                // The request runs on IO; the state updates around it stay on the scope's Main
                // dispatcher.
                val cursor = withContext(Dispatchers.IO) { imApi.latestPrompts() }
                cursor.error.checkError()
                val prompts = cursor.data.result ?: emptyList()
                promptsState.value = PromptsState(prompts, loadStatusOf(prompts))
                Cache.save(prompts, Cache.Type.RESPONSE, "ChatLatestPrompts")
            }.onFailure { e ->
                e.logWarning()
                val value = promptsState.value
                promptsState.value =
                    value.copy(status = if (value.items.isEmpty()) LoadStatus.ERROR else LoadStatus.NONE)
            }
        }
    }

    /**
     * Queries the first 100 members from offset 0; a missing channel client makes this do nothing.
     */
    fun refreshMembers() {
        launchTask { channelRepo?.queryMembers(0, 100)?.await() }
    }

    /**
     * Loads one older page unless no chat is open, a page is already loading, or the state says no
     * older messages remain.
     */
    fun queryMessages() {
        val cid = intentData?.cid ?: return
        if (loadingLiveData.value == true) return
        // At the end of history the flag is forced false so the loading row cannot linger.
        if (chatStateFlow?.value?.endOfOlderMessages?.value == true) {
            loadingLiveData.value = false
            return
        }
        launchTask {
            loadingLiveData.value = true
            val client = IM.client()
            // Pages are 20 messages. The loading flag is reset when the task ends, after the
            // request completes, so cancellation cannot leave it stuck on true.
            client.requestOlderMessages(cid, 20).await()
        }.invokeOnCompletion { loadingLiveData.value = false }
    }

    /**
     * Hands a keystroke to the debouncer, whose callbacks send the typing start and stop events
     * for the channel.
     */
    fun flushDebounce() {
        debouncer.trigger()
    }

    fun closeInstant() {
        isInstant = false
    }

    /**
     * Cancels the debouncer and the per-chat scope, so no chat coroutine outlives the ViewModel.
     */
    override fun onCleared() {
        super.onCleared()
        debouncer.cancel()
        scope?.cancel("Cancel by onCleared called")
        if (chatTypeFlow.value == ChatType.INSTANT && isInstant &&
            InstantChatManager.state.value != InstantChatManager.State.EXIT
        ) {
            AppScope.launch { }
        }
    }

    /**
     * Text planes are sent directly, and a failure shows the API error's handling or else a
     * generic error toast. Image planes take the normal attachment path with their own reply.
     */
    fun sendPaperPlane(context: Context, iChatMessage: IChatMessage) {
        val repo = channelRepo ?: return
        if (iChatMessage is LocalMessage.Text) {
            repo.sendMessage(iChatMessage.message).enqueue { result ->
                if (!result.isSuccess) {
                    val cause = result.error().cause
                    cause?.logError()
                    Logger.logMessage(result.error().message.toString())
                    if (cause is ApiException) {
                        cause.error.handleError()
                    } else {
                        AppToast.showError()
                    }
                }
            }
        } else if (iChatMessage is LocalMessage.Image) {
            sendAttachment(context, iChatMessage.sourceUri, iChatMessage.replyMessage, iChatMessage)
        }
    }

    /**
     * Accepts the pending request of the selected user. Loading is shown right away, and the
     * finally block always clears it while keeping isHandled true once set. Example: an earlier
     * accept succeeded and this one throws, so isHandled stays true and loading turns false.
     */
    fun requestFollow(force: Boolean = true) {
        val targetUid = selectedUserState.value?.id ?: return
        requestState.update { it?.copy(loading = true) ?: ChatRequest(loading = true) }
        launchTask {
            var accepted = false
            try {
                val result = imApi.acceptRequest(IMAPI.TargetUserID(targetUid))
                // A true result from handleError means the response carried an error, so the
                // request is not counted as accepted.
                if (result.error.handleError()) return@launchTask
                accepted = true
                Track.acceptRequest(targetUid)
            } catch (e: Throwable) {
                Logger.error(TAG, e)
            } finally {
                requestState.update { ChatRequest(isHandled = accepted || it?.isHandled == true, loading = false) }
            }
        }
    }

    /**
     * A "following" result shows a hint to turn on notifications; any other status shows nothing.
     */
    fun followUserItem(myUid: String, item: UserItem, position: Int = -1) {
        launchTask {
            val status = chatRepository.follow(myUid, item, position)
            if (status == "following") {
                AppToast.show(R.string.open_notification_by_follow_alert_hint)
            }
        }
    }

    /**
     * Group chats only: without a group id nothing is reported.
     */
    fun reportMessage(message: Message) {
        val groupId = getChannelId() ?: return
        launchTask {
            val result = withContext(Dispatchers.IO) { groupApi.reportMessage(groupId, message.id) }
            result.error.checkError()
            AppToast.showSuccess()
        }.invokeOnCompletion { }
    }

    /**
     * Errors in the user stream are swallowed by catch, so the header keeps its last known values.
     */
    fun watchTargetUser(targetUserId: String?) {
        userJob?.cancel()
        userJob = launchTask {
            imApi.observeTargetUser(targetUserId, true)
                .catch { }
                .onEach { info ->
                    // The header and the user card show the other user as the server has them.
                    selectedUserState.update { user ->
                        user?.copy(name = info.username?.takeIf { it.isNotEmpty() } ?: user.name, photo = info.image ?: user.photo)
                    }
                }
                .collect()
        }
    }

    /**
     * Marks only when channelRepo points at the given channel id, so a stale id from another chat
     * does nothing.
     */
    fun markAsRead(channelId: String?) {
        launchTask { if (channelRepo?.cid == channelId) markChannelRead() }
    }

    /**
     * Coalesces read requests: while one is in flight, a new call either returns or, when
     * queuedRequests is positive, asks the running one to repeat once on completion.
     */
    fun markChannelRead() {
        val repo = channelRepo ?: return
        if (isRequestingPage) {
            if (queuedRequests > 0) {
                pendingRefresh = true
            }
            return
        }
        isRequestingPage = true
        // The callback clears the in-flight flag before the repeat, so the repeated call is not
        // dropped by its own guard.
        repo.markRead().enqueue { result ->
            isRequestingPage = false
            if (result.isError) {
                Logger.logLazy { result.error().toString() }
            }
            if (pendingRefresh) {
                pendingRefresh = false
                markChannelRead()
            }
        }
    }

    /**
     * Needs a channel client and a target user. It hides the channel on IO while blocking the
     * user, waits for both, then tracks the block; any failure other than cancellation is logged
     * and shown as an error toast.
     */
    fun blockUser() {
        if (channelRepo == null) return
        val userId = intentData?.targetUser?.id ?: return
        launchTask {
            requestState.update { it }
            val cleanup = async(Dispatchers.IO) { channelRepo?.hide(true)?.await() }
            val block = async { BlockUserAction(this@ChatViewModel, userId).invoke() }
            cleanup.await()
            block.await()
            selectedUserStateFlow.value?.id?.let { Track.reportAndBlock(it) }
        }.invokeOnCompletion { e ->
            val error = e?.takeIf { it !is CancellationException }
            if (error != null) {
                error.logError()
                AppToast.showError()
            }
            requestState.update { it }
        }
    }

    /**
     * Returns the reply and clears it, so a reply applies to exactly one send.
     */
    fun takeReplyMessage(): Message? {
        val reply = replyMessageStateFlow.value
        replyMessageState.value = null
        return reply
    }

    fun clearReplyState() {
        replyMessageState.value = null
        paperPlane = null
    }

    /**
     * Applies transform to the current page state; SetLoading, SetError and ResetLoading are
     * passed through here.
     */
    fun updateUiState(transform: (UiState) -> UiState) {
        uiState.value = transform(uiState.value)
    }

    /**
     * Cancels the typing debounce and sends the image on the chat scope, with the given pending
     * attachment and reply.
     */
    fun sendAttachment(
        context: Context,
        uri: Uri,
        replyMessage: Message? = null,
        attachment: LocalMessage.Image? = null
    ) {
        val repo = channelRepo ?: return
        refreshChannel()
        launchTask {
            sendImage(attachment, uri, context, this@ChatViewModel, ChatChannel(repo.channelType, repo.channelId, emptyList()), replyMessage)
        }
    }

    /**
     * The id must be in pendingAttachments, since the !! throws otherwise. Builds one image
     * attachment that uploads the local file; width or height of 1 or less is sent as null.
     * Example: 0 gives null and 1080 stays 1080.
     */
    fun sendImageMessage(id: String, repo: ChannelClient, reply: Message?) {
        val image = pendingAttachments.remove(id)!!
        pendingAttachmentsState.value = pendingAttachments.values.toList()
        // In an unanswered request chat, sending counts as accepting the request.
        checkRequestPending()
        val cid = repo.cid
        val replyId = reply?.id
        val mimeType = mimeTypeOf(image.path)
        val file = image.fileUri.toFile()
        val name = image.fileUri.toFile().name
        val size = image.fileUri.toFile().length().toInt()
        val width = image.width.takeIf { it > 1 }
        val height = image.height.takeIf { it > 1 }
        val attachments = mutableListOf(
            Attachment(
                mimeType = mimeType,
                fileSize = size,
                type = "image",
                name = name,
                originalHeight = height,
                originalWidth = width,
                upload = file
            )
        )
        // "[Image]" is the message text; the picture itself travels as the attachment.
        repo.sendMessage(
            Message(cid = cid, text = "[Image]", attachments = attachments, replyMessageId = replyId)
        ).enqueue { result ->
            statusText.value = emptyString()
            if (result.isSuccess) {
                checkRequestState()
                selectedUserStateFlow.value?.id?.let { Track.sendImageMessage(it) }
            } else {
                result.error().cause?.logError()
                Logger.logMessage(result.error().message.toString())
                // A failed send while banned replaces the whole page state with UiState(true).
                if (isBanned) {
                    uiState.value = UiState(true)
                }
            }
        }
    }

    /**
     * Sends a music card: the text is "[Music]" plus the summary, and extraData carries the track
     * under customMessageType "musicTrack", with missing artist, preview or cover sent as empty
     * strings.
     */
    fun sendMusic(iMusic: IMusic) {
        val repo = channelRepo ?: return
        checkRequestPending()
        val cid = repo.cid
        val text = "[Music]" + musicSummary(iMusic)
        val extraData = mutableMapOf<String, Any>(
            "customMessageType" to "musicTrack",
            "musicTrack" to mapOf(
                "trackID" to iMusic.id,
                "title" to iMusic.musicName,
                "artistName" to (iMusic.artistName ?: ""),
                "previewURL" to (iMusic.url ?: ""),
                "albumCover" to (iMusic.cover ?: ""),
                "provider" to iMusic.provider()
            )
        )
        repo.sendMessage(Message(cid = cid, text = text, extraData = extraData)).enqueue { result ->
            statusText.value = emptyString()
            if (result.isSuccess) {
                checkRequestState()
            } else {
                result.error().cause?.logError()
                Logger.logMessage(result.error().message.toString())
                if (isBanned) {
                    uiState.value = UiState(true)
                }
            }
        }
    }

    /**
     * Sends a GIF by URL, with no upload; it takes the current reply and marks the attachment
     * isGiphy with its thumbnail as previewUrl.
     */
    fun sendGif(giphyContent: GiphyContent) {
        val repo = channelRepo ?: return
        checkRequestPending()
        val cid = repo.cid
        val reply = takeReplyMessage()
        val replyId = reply?.id
        val url = giphyContent.url
        val thumbUrl = giphyContent.thumbUrl(true)
        val imageUrl = giphyContent.url
        val originalWidth = giphyContent.originalWidth
        val originalHeight = giphyContent.originalHeight
        val extraData = mutableMapOf<String, Any>("isGiphy" to true, "previewUrl" to giphyContent.thumbUrl(true))
        val attachments = mutableListOf(
            Attachment(
                thumbUrl = thumbUrl,
                imageUrl = imageUrl,
                mimeType = "image/gif",
                type = "image",
                url = url,
                originalHeight = originalHeight,
                originalWidth = originalWidth,
                extraData = extraData
            )
        )
        repo.sendMessage(
            Message(cid = cid, text = "[Image]", attachments = attachments, replyMessageId = replyId)
        ).enqueue { result ->
            statusText.value = emptyString()
            if (result.isSuccess) {
                checkRequestState()
            } else {
                result.error().cause?.logError()
                Logger.logMessage(result.error().message.toString())
                if (isBanned) {
                    uiState.value = UiState(true)
                }
            }
        }
    }

    /**
     * Uploads the recorded file as an "audio/aac" attachment and keeps the recorder's duration in
     * extraData.
     */
    fun sendAudio(recordResult: RecordResult) {
        val repo = channelRepo ?: return
        val file = recordResult.uri.toFile()
        checkRequestPending()
        val cid = repo.cid
        val name = file.name
        val size = file.length().toInt()
        val extraData = mutableMapOf<String, Any>("duration" to recordResult.duration)
        val attachments = mutableListOf(
            Attachment(
                mimeType = "audio/aac",
                fileSize = size,
                type = "audio",
                name = name,
                upload = file,
                extraData = extraData
            )
        )
        repo.sendMessage(Message(cid = cid, text = "[Audio]", attachments = attachments)).enqueue { result ->
            statusText.value = emptyString()
            if (result.isSuccess) {
                checkRequestState()
            } else {
                result.error().cause?.logError()
                Logger.logMessage(result.error().message.toString())
                if (isBanned) {
                    uiState.value = UiState(true)
                }
            }
        }
    }

    /**
     * Resends message, and once the task ends, whether it failed or not, re-checks the request
     * state.
     */
    fun retryMessage(message: Message) {
        launchTask { channelRepo?.sendMessage(message, true)?.await() }.invokeOnCompletion { checkRequestState() }
    }

    /**
     * In a group, another user's message is deleted through the group API. One's own message, or
     * any message outside a group, is deleted through the chat client, with false as the second
     * argument.
     */
    fun retryOrResend(message: Message) {
        val groupId = chatStateFlow?.value?.channelGroupId()
        if (!groupId.isNullOrEmpty() && !UserContext.isCurrentUser(message.user.id)) {
            launchTask {
                withContext(Dispatchers.IO) { groupApi.deleteMessage(groupId, message.id) }
            }
        } else {
            channelRepo?.deleteMessage(message.id, false)?.enqueue { result ->
                if (result.isError) {
                    result.error().logChatError()
                    AppToast.showError()
                }
            }
        }
    }

    /**
     * Reports the message's sender to the group; in a non-group chat nothing happens.
     */
    fun reportMessageSender(message: Message) {
        val groupId = getChannelId() ?: return
        launchTask {
            val result = withContext(Dispatchers.IO) { groupApi.reportUser(groupId, message.user.id) }
            result.error.checkError()
            AppToast.showSuccess()
        }.invokeOnCompletion { }
    }

    /**
     * done runs when the task ends, whether the send succeeded, failed or was cancelled.
     */
    fun sendWithCallback(message: Message, done: () -> Unit) {
        launchTask { channelRepo?.sendMessage(message)?.await() }.invokeOnCompletion { done() }
    }

    /**
     * Group chats with a group id only. Loading is reset on completion whatever the outcome, and a
     * failure also puts the page in its error state.
     */
    fun joinGroup(content: String) {
        if (chatTypeFlow.value != ChatType.GROUP) return
        val groupId = intentData?.groupId ?: return
        launchTask {
            updateUiState(SetLoading)
            runCatching { groupApi.joinGroup(groupId, JoinGroupBody(content)).error.checkError() }
                .onFailure { updateUiState(SetError) }
        }.invokeOnCompletion { updateUiState(ResetLoading) }
    }

    /**
     * Writes a per-user channel field, e.g. user "u1" sets "auto_translation_u1"; a failure shows
     * the error's message.
     */
    fun setAutoTranslation(enabled: Boolean) {
        val repo = channelRepo ?: return
        repo.updatePartial(mapOf("auto_translation_" + userContext.userId() to enabled)).enqueue { result ->
            if (result.isError) {
                AppToast.showError(result.error().asThrowable().message)
            }
        }
    }

    /**
     * An unknown id is ignored; otherwise the entry is replaced and the mirror state republished.
     */
    fun updatePendingAttachment(id: String, transform: (LocalMessage.Image) -> LocalMessage.Image) {
        val existing = pendingAttachments[id] ?: return
        pendingAttachments[id] = transform(existing)
        pendingAttachmentsState.value = pendingAttachments.values.toList()
    }

    fun updateChannelFlag(flag: Boolean) {
        val state = chatStateFlow?.value ?: return
        launchTask { }.invokeOnCompletion { }
    }

    //region chat stream
    fun collectChat(
        context: Context,
        flow: Flow<ChatChannelState>,
        isFirstLoad: Boolean
    ) {
        // Clearing the holder first makes every filterNotNull collector wait for the holder that
        // collectStateFlow sets for this flow.
        channelStateHolder.value = null
        collectStateFlow(flow)
        collectFlow(flow, isFirstLoad)
        // Each holder goes through ChannelStateCollector, and transformLatest drops the previous
        // holder's work when a new one arrives.
        val states = channelStateHolder.filterNotNull().transformLatest(ChannelStateCollector()).map { it as ChatChannelState }
        launchTask {
            // The other user's typing shows in the header.
            states.flatMapLatest { it.typing }.collect { users ->
                selectedUserState.update { user -> user?.copy(typing = users.any { it.id == user.id }) }
            }
        }
        // Unread count follows the latest state's own unread flow.
        launchTask { states.flatMapLatest { it.unreadCount }.collect { unreadCount.value = it } }
    }

    /**
     * Ends the page's ad loading state at the first SUCCESS from the holders, and keeps reads
     * updated from each holder.
     */
    fun collectFlow(flow: Flow<ChatChannelState>, isFirstLoad: Boolean) {
        val holders = channelStateHolder.filterNotNull()
        launchTask {
            // The channel's first load ends the page's loading state.
            holders.transformLatest { channelStateCollectorAlt(this, it) }.first { it == LoadStatus.SUCCESS }
            updateUiState { it.copy(adLoadingState = LoadStatus.NONE) }
        }
        launchTask {
            @Suppress("UNCHECKED_CAST")
            holders.transformLatest(ReadStateCollector()).collect { reads.value = it as List<Any> }
        }
    }

    /**
     * stateIn(this) starts collecting the chat flow inside this task, so it stops when the chat
     * scope is cancelled. The observers below share the resulting holder.
     */
    fun collectStateFlow(flow: Flow<ChatChannelState>) {
        launchTask {
            // One holder follows the watched state: ChatStateObserver applies each state to the
            // chat, MemberCountObserver its members.
            channelStateHolder.value = ChannelStateHolder(flow.stateIn(this))
            launch { channelStateObserver(channelStateHolder.filterNotNull(), Ref.BooleanRef().apply { element = true }, true) }
            launch { MemberCountObserver(channelStateHolder.filterNotNull(), this@ChatViewModel).invoke(this) }
            ChatStateObserver(channelStateHolder.filterNotNull(), this@ChatViewModel).invoke(this)
        }
    }

    /** The channel client and the channel follow the watched [state]. */
    internal fun applyChannelState(state: ChatChannelState) {
        // In group chats, an empty channel image becomes a null avatar.
        channel = state.toChannel()
        if (chatTypeFlow.value == ChatType.GROUP) {
            updateUiState { it.copy(channelAvatar = state.channelData.value.image.ifEmpty { null }) }
        }
    }

    /**
     * Resolves groupId to a channel, joining first if needed, and loads it. On completion: a
     * failure records its error and shows the error page only when requireInitChannel is set,
     * while success clears any recorded error.
     */
    fun ensureChannel(
        groupId: String?,
        context: Context,
        lifecycleOwner: LifecycleOwner,
        data: ChatIntentData,
        requireInitChannel: Boolean
    ) {
        launchTask {
            // A group known only by its id (a link, an invite card): its channel is looked up, and
            // a user not yet in the group joins it.
            val id = groupId ?: return@launchTask
            val target = pdb.app.chat.groups.GroupJoin.resolve(id)
            // The join is sent with empty content.
            if (!target.isMember) pdb.app.chat.groups.GroupJoin.join(id, "")
            val resolved = data.copy(chatChannelType = target.channelType, channelID = target.channelId)
            intentData = resolved
            // loadChat runs inside this task, so the resolved intent replaces intentData before
            // loading.
            loadChat(context, lifecycleOwner, resolved, resolved.cid, requireInitChannel)
        }.invokeOnCompletion { e ->
            val error = e?.takeIf { it !is CancellationException }
            if (error != null) {
                // Error codes starting with "E40" get their own UI state
                if (error is ApiException && error.error.code.startsWith("E40")) {
                    stateFlags.update(ChatStateFlagsUpdate)
                }
                if (requireInitChannel) {
                    stateFlags.update(ChatErrorStateUpdate(error))
                    updateUiState(SetError)
                }
            } else {
                stateFlags.update(ChatErrorStateUpdate(null))
            }
        }
    }
    //endregion

    // Banned state: cached value, then the channel, then the current user's membership
    val isBanned: Boolean
        get() = cachedBanned ?: channel?.membershipBanned()
        ?: (getChannelState()?.members?.value?.firstOrNull { UserContext.isCurrentUser(it.userId) }?.banned ?: false)

    /**
     * Input is never disabled here; bans are handled on send.
     */
    fun isInputEnabled(): Boolean = true

    /**
     * Waits for the chat connection on IO, then marks the ViewModel connected and publishes an
     * update of the page state.
     */
    fun warmUp() {
        launchTask {
            // The chat connection is made; the page then carries only the connection flag.
            val first = async(Dispatchers.IO) { unnamed.ChatManager.awaitConnected() }
            val second = async { }
            first.await()
            second.await()
            isConnected = true
            updateUiState(EmitUpdateState(this@ChatViewModel))
        }
    }

    /**
     * In a request chat that is neither handled locally nor accepted on the channel, this accepts
     * it.
     */
    fun checkRequestState() {
        if (chatTypeFlow.value == ChatType.REQUEST) {
            if (requestStateFlow.value?.isHandled != true) {
                val accepted = chatStateFlow?.value?.isRequestAccepted() == true
                if (!accepted) {
                    requestFollow(false)
                }
            }
        }
    }

    /**
     * The same checks as checkRequestState; the send methods call this one before sending and the
     * other after success.
     */
    fun checkRequestPending() {
        if (chatTypeFlow.value == ChatType.REQUEST) {
            if (requestStateFlow.value?.isHandled != true) {
                val accepted = chatStateFlow?.value?.isRequestAccepted() == true
                if (!accepted) {
                    requestFollow(false)
                }
            }
        }
    }

    /**
     * Marks the instant chat closed before hiding; throws if no channel client is set, and a hide
     * failure propagates to the caller.
     */
    suspend fun hideChannel() {
        InstantChatManager.setClosed(true)
        requireNotNull(channelRepo).hide(true).await()
    }

    /**
     * Closes an instant chat by intent id. If closeChat throws, forceCloseChat is tried with its
     * own failure ignored, and the page shows the error. After the close response's error check,
     * the instant flags are cleared and loading reset.
     */
    fun exitInstantChat() {
        val id = intentData?.id ?: return
        launchTask {
            setSyncing(true)
            updateUiState(SetLoading)
            val result = runCatching {
                ApiClient.retrofit().create(InstantChatApi::class.java).closeChat(id)
            }
            result.exceptionOrNull()?.let { e ->
                e.logError()
                runCatching {
                    ApiClient.retrofit().create(InstantChatApi::class.java).forceCloseChat(id)
                }
                updateUiState(SetError)
            }
            result.getOrNull()?.error?.checkError()
            isInstant = false
            InstantChatManager.setClosed(true)
            updateUiState(ResetLoading)
        }
    }

    /**
     * Calls ignoreRequest for the target user on IO. It throws RuntimeException when the intent
     * has no target user, and failures reach the caller; declineRequest catches them.
     */
    suspend fun acceptChatRequest(): Unit? = withContext(Dispatchers.IO) {
        val id = intentData?.targetUser?.id ?: throw RuntimeException("No target user info")
        imApi.ignoreRequest(IMAPI.TargetUserID(id)).error.checkError()
        commandState.update { it }
        selectedUserStateFlow.value?.id?.let { Track.deferRequest(it) }
    }

    /**
     * Reloads the open chat on the existing scope, taking the same group or direct branch as
     * applyIntent but testing the cid rather than the channel id.
     */
    fun reloadCurrentChat(context: Context, lifecycleOwner: LifecycleOwner) {
        val data = intentData ?: return
        val chatId = data.cid
        intentData = data
        val groupId = data.groupId
        if (chatId.isEmpty() && !groupId.isNullOrEmpty()) {
            ensureChannel(groupId, context, lifecycleOwner, data, true)
        } else {
            loadChat(context, lifecycleOwner, data, chatId, true)
        }
    }

    val TAG = "ChatViewModel"

    /** Reactions made after the chat opened play their animation. */
    val reactionBaseTime: Long get() = currentTime
    /** Translations shown under messages, by message id. */
    val pendingExtras: MutableMap<String, String> = ArrayMap()
    val readsStateOf: StateFlow<List<Any>> get() = readsStateFlow
    var connected: Boolean
        get() = isConnected
        set(value) {
            isConnected = value
        }
    /**
     * Holder of the current watched state, null between loads; channelStateHolder() throws while
     * it is null.
     */
    val channelStateHolder = MutableStateFlow<ChannelStateHolder?>(null)
    val repo: UserContext get() = userContext

    /** The rows of the message list, built from the channel's messages and reads. */
    private val messageItems = MutableStateFlow<List<ChatListItem>>(emptyList())
    /**
     * Rows of the message list.
     */
    val messages: StateFlow<List<ChatListItem>> = messageItems
    internal val readsState: MutableStateFlow<List<ChatListItem>> get() = messageItems
    fun isConnected(): Boolean = isConnected

    /** The channel's flags, as ensureChannel leaves them. */
    private val stateFlags = MutableStateFlow<ChatStateFlags?>(null)
    val stateFlagsFlow: StateFlow<ChatStateFlags?> = stateFlags

    fun checkRequestPendingOf() = checkRequestPending()
    fun checkRequestStateOf() = checkRequestState()
    @JvmName("chatStateFlowOf")
    fun getChatStateFlow(): StateFlow<ChatChannelState?>? = chatStateFlow
    @JvmName("selectedUserStateFlowOf")
    fun getSelectedUserStateFlow(): StateFlow<BadgeUser?> = selectedUserStateFlow
    fun session(): UserContext = userContext
    fun currentTimeOf(): Long = currentTime
    fun updateUiStateOf(transform: (UiState) -> UiState) = updateUiState(transform)
    fun uiStateOf(): MutableStateFlow<UiState> = uiState
    fun statusTextOf(): MutableStateFlow<String> = statusText
    fun pendingAttachmentsOf(): ArrayMap<String, LocalMessage.Image> = pendingAttachments
    fun pendingAttachmentsStateOf(): MutableStateFlow<List<LocalMessage.Image>> = pendingAttachmentsState
    /**
     * Adapts a receiver-style block to updatePendingAttachment.
     */
    fun updatePendingAttachmentOf(id: String, block: LocalMessage.Image.() -> LocalMessage.Image) =
        updatePendingAttachment(id) { it.block() }
    /**
     * Builds a channel client from the "type:id" cid, so the send does not depend on channelRepo.
     */
    fun sendImageMessageOf(id: String, channel: ChatChannel, reply: Message?) =
        sendImageMessage(id, IM.client().channel(channel.cid()), reply)
    fun paperPlaneOf(): PaperPlane? = paperPlane
    fun setPaperPlaneOf(plane: PaperPlane?) {
        paperPlane = plane
    }

    //region the chat screen's calls
    fun setup(context: Context, lifecycleOwner: LifecycleOwner, data: ChatIntentData, force: Boolean): Boolean =
        applyIntent(context, lifecycleOwner, data, force)

    val chatIntentData: ChatIntentData? get() = intentData
    val channelStateFlow: StateFlow<ChatChannelState?>? get() = chatStateFlow

    /** The message being replied to, taken once, so the next send is not a reply too. */
    val replyingMessage: Message? get() = takeReplyMessage()
    val replyMessage: StateFlow<Message?> get() = replyMessageStateFlow
    fun replyTo(message: Message) = setReplyMessage(message)
    fun cancelReply() = clearReplyState()

    fun sendImage(context: Context, uri: Uri, reply: Message?) = sendAttachment(context, uri, reply)
    fun sendQuickAction(text: String) = sendText(text)
    /**
     * Duration is multiplied by 1000 and truncated: 2.5 becomes 2500.
     */
    fun sendAudio(result: unnamed.RecordedResult) =
        sendAudio(RecordResult(result.uri, (result.duration * 1000).toLong()))
    fun sendReaction(reaction: Reaction, enforceUnique: Boolean) = reactionUpdate(reaction, enforceUnique)
    fun sendTyping() = flushDebounce()

    val channelState: StateFlow<ChannelStateHolder?>? get() = channelStateHolder
    val chatMode: StateFlow<ChatType?> get() = chatTypeFlow
    val roomType: StateFlow<ChatType?> get() = chatTypeFlow
    val targetUser: StateFlow<BadgeUser?> get() = selectedUserStateFlow
    val pageState: StateFlow<UiState> get() = uiStateFlow
    val isLoadingMore: LiveData<Boolean> get() = loadingLiveDataView
    /**
     * Only the items; load status is dropped.
     */
    val prompts: Flow<List<Any>> get() = promptsStateFlow.map { it.items }
    fun loadPrompts() = loadLatestPrompts()

    /**
     * Buffers up to four events beyond active collectors; screenState maps them into banners.
     */
    private val eventsFlow = MutableSharedFlow<ChatEvent>(extraBufferCapacity = 4)
    val events: Flow<ChatEvent> get() = eventsFlow

    /**
     * The screen's updates for ChatFragmentStateCollector: the other user's name and typing, a
     * group's name and member count, and the events.
     */
    val screenState: Flow<ChatState> get() = kotlinx.coroutines.flow.merge(
        targetUser.filterNotNull().filter { chatMode.value != ChatType.INSTANT }
            .map { ChatState(username = it.name(), typing = it.isTyping()) },
        pageState.filter { chatMode.value == ChatType.GROUP && it.name != null }
            .map { ChatState(username = it.name, presentText = it.subTitle) },
        events.map { if (it == ChatEvent.MessageUndelivered) ChatState(deliveryError = true) else ChatState(bannerVisible = true) },
    )

    /** Whether the channel can be extended (premium only; the screen gates it). */
    val extendInfo: StateFlow<Boolean?> = MutableStateFlow(true)

    /** Whether a received request still waits for an answer. */
    val requestInfo: Flow<Boolean?> get() = requestStateFlow.map { it?.isHandled != true }

    /**
     * The warnings shown above the messages (birth year, age, suspicious user, rules): the birth
     * year while the signed-in user's age is unknown and they never confirmed one (as the server asks).
     */
    val warnings: StateFlow<List<ChatWarning>?> = (UserContext.currentOrNull()?.userInfo() ?: MutableStateFlow(null))
        .map { info -> if (info != null && !info.birthYearRecorded && (info.ageStatus?.age ?: 0) == 0) listOf<ChatWarning>(unnamed.BirthYearWarning) else null }
        .stateIn(viewModelScope, kotlinx.coroutines.flow.SharingStarted.Eagerly, null)

    /** The signed-in user's role in the channel ("admin", "mod", ...). */
    val memberRole: String?
        get() = getChannelState()?.members?.value?.firstOrNull { UserContext.isCurrentUser(it.user.id) }?.channelRole

    /**
     * Null unless the chat is instant and a channel client is set.
     */
    val instantChannel: ChatChannel?
        get() = if (isInstant) channelRepo?.let { ChatChannel(it.channelType, it.channelId, emptyList()) } else null

    /**
     * Actions stay enabled unless isBanned reports a ban.
     */
    fun isMessageActionEnabled(): Boolean = !isBanned
    fun isUndeliverable(): Boolean = isBanned
    fun isExiting(): Boolean = isSyncing()
    fun leaveInstantChat() = exitInstantChat()
    fun userSession(): UserContext.Companion = UserContext

    fun loadMore() = queryMessages()
    fun markRead() = markChannelRead()
    fun markAllRead() = IM.client().markAllRead().enqueueQuietly()
    /**
     * Reloads the open chat without replacing its scope.
     */
    fun retry(context: Context, lifecycleOwner: LifecycleOwner) = reloadCurrentChat(context, lifecycleOwner)

    /**
     * Only message rows can be resent; other retryable items are ignored.
     */
    fun resend(context: Context, item: RetryableItem) {
        (item as? ChatListItem.MessageItem)?.let { retryMessage(it.message) }
    }

    /** Deletes [message]: one's own through the chat client, another's in a group through the group. */
    fun deleteMessage(message: Message) = retryOrResend(message)

    fun toggleFollow(myUid: String, user: UserItem) = followUserItem(myUid, user)

    fun acceptRequest() = requestFollow()

    /**
     * Marks the request handled even when the call fails, after logging and showing the error.
     */
    fun declineRequest() {
        launchTask {
            runCatching { acceptChatRequest() }.onFailure { it.logError(); AppToast.showError() }
            requestState.value = ChatRequest(isHandled = true)
        }
    }

    /** Takes back a sent request: the channel leaves the user's list. */
    fun cancelRequest() {
        // A failed hide is only logged.
        launchTask { runCatching { channelRepo?.hide(true)?.await() }.onFailure { it.logError() } }
    }

    /**
     * Hides the channel; throws if no channel client is set.
     */
    suspend fun deleteChannel() {
        requireNotNull(channelRepo).hide(true).await()
    }

    /**
     * Stores the current time in milliseconds under "extendedAt".
     */
    suspend fun extendChannel() {
        channelRepo?.updatePartial(mapOf("extendedAt" to System.currentTimeMillis()))?.await()
    }

    /**
     * Mutes or unmutes the channel, showing an error toast on failure.
     */
    fun setMuted(muted: Boolean) {
        val repo = channelRepo ?: return
        (if (muted) repo.mute() else repo.unmute()).enqueue { if (it.isError) AppToast.showError() }
    }

    fun setTranslateEnabled(enabled: Boolean) = setAutoTranslation(enabled)

    /** Translates [message] into the user's language; the translation shows under it. */
    fun translateMessage(message: Message) {
        launchTask {
            runCatching {
                // Falls back to "en" when no language is saved.
                val target = unnamed.savedLanguage(unnamed.AppContext.get()) ?: "en"
                // The second value of the translation result is stored under the message id.
                pendingExtras[message.id] = withContext(Dispatchers.IO) { unnamed.translateContent(message.text, target) }.second
                // nanoTime makes each token new, so the list rebuilds even when the same message
                // is translated again.
                messageListExtraState.update { it.copy(updateToken = message.id + System.nanoTime()) }
            }.onFailure { it.logError(); AppToast.showError() }
        }
    }

    /** Reports [message] (in a group to the group, else reports and blocks its sender); then [onDone]. */
    fun reportMessage(message: Message, onDone: () -> Unit) {
        // onDone runs right away, before the report or block finishes.
        if (getChannelId() != null) reportMessage(message) else blockUser()
        onDone()
    }

    /**
     * Removes the sender from the channel and shows a success or error toast.
     */
    fun removeUser(message: Message) {
        channelRepo?.removeMembers(listOf(message.user.id))?.enqueue { if (it.isError) AppToast.showError() else AppToast.showSuccess() }
    }

    /**
     * Banning removes the member, the same as removeUser.
     */
    fun banUser(message: Message) = removeUser(message)

    /** The channel's members whose name starts with what follows the "@" in [text]. */
    suspend fun searchMembers(groupId: String, text: CharSequence): List<io.getstream.chat.android.client.models.Member> {
        // Takes what follows the last "@", trimmed and lowercased, e.g. "hi @An" gives "an". Text
        // without "@" is used whole, and an empty query matches every member but oneself.
        val query = text.toString().substringAfterLast('@').trim().lowercase()
        return getChannelState()?.members?.value.orEmpty()
            .filter { !UserContext.isCurrentUser(it.user.id) && it.user.name.lowercase().startsWith(query) }
    }
    //endregion

    data class MessagesObserverEvent(
        val messages: List<Message>,
        val reads: List<io.getstream.chat.android.client.models.ChannelUserRead>,
        val localMessages: List<ChatListItem.LocalMessage>,
        val messageListExtra: MessageListExtra,
        val isEnableTranslation: Boolean
    )

    //region what ChannelStateObserver and MemberCountUpdate read
    /** The channel watch of [cid] (once per channel; StateFlowCollector hands each state's id). */
    fun ensureChannelOf(cid: String, context: Context, owner: LifecycleOwner, data: ChatIntentData, emitEvent: Boolean) {
        /**
         * Watches each cid once; a repeat call for the same cid does nothing.
         */
        if (watchedCid == cid) return
        watchedCid = cid
        launchTask { ChannelWatchCoroutine(cid, this@ChatViewModel, owner, data) }
    }
    /**
     * Cid of the channel already being watched.
     */
    private var watchedCid: String? = null
    fun setChannelRepoOf(repo: ChannelClient) {
        channelRepo = repo
    }
    internal val chatTypeOf: MutableStateFlow<ChatType?> get() = chatType
    fun setInstantOf(instant: Boolean) {
        isInstant = instant
    }
    internal val messageListExtraOf: MutableStateFlow<MessageListExtra> get() = messageListExtraState
    fun setChannelOf(channel: Channel) {
        this.channel = channel
    }
    internal val enabledStateOf: MutableStateFlow<Boolean> get() = enabledState
    fun userRepo(): UserContext = userContext
    fun setCachedBannedOf(banned: Boolean) {
        cachedBanned = banned
    }
    /**
     * Throws while no state holder is set.
     */
    fun channelStateHolder(): ChannelStateHolder = requireNotNull(channelStateHolder.value)
    fun emitUpdate(block: (UiState) -> UiState) = updateUiState(block)
    internal var isInstantChat: Boolean
        get() = isInstant
        set(value) {
            isInstant = value
        }
    @JvmName("chatTypeFlowOf")
    fun getChatTypeFlow(): StateFlow<ChatType?> = chatTypeFlow
    fun chatStateOf(): StateFlow<ChatChannelState?> = chatState
    fun userJobOf(): Job? = userJob
    fun selectedUserStateOf(): MutableStateFlow<BadgeUser?> = selectedUserState
    fun watchTargetUserOf(id: String) = watchTargetUser(id)
    @JvmName("intentDataOf")
    fun getIntentData(): ChatIntentData? = intentData
    /**
     * Marks the open chat's channel read.
     */
    fun markAsReadOf(messageId: String) = markAsRead(intentData?.cid)
    //endregion
}

/** Premium chats have no reply limit. */
fun UserContext.isUnlimited(): Boolean = isPremium()

fun ChatChannelState.messages(): StateFlow<List<Message>> = messages

/**
 * Joins type and id, e.g. "messaging" and "abc" give "messaging:abc".
 */
fun ChatChannel.cid(): String = "$type:$id"

fun randomId(): String = unnamed.randomId()

/** Premium users are not held to the free chat limits. */
fun UserContext.Companion.isEnabled(): Boolean = UserContext.isPremium()

val UserContext.userConfigs: StateFlow<pdb.app.network.UserConfigs> get() = userConfigs()

/**
 * Reads the holder's current state value each time it is accessed.
 */
val ChannelStateHolder.channelInfo: kotlinx.coroutines.flow.StateFlow<io.getstream.chat.android.client.models.Channel>?
    get() = channelState.value.channelData

fun ChatChannelState.channelInfo(): StateFlow<Channel> = channelData

fun Channel.name(): String = name
