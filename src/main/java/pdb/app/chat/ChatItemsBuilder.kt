/*
 * Turns a channel's messages, read states and local pending messages into the ordered list of rows
 * the chat screen renders. The builder reads live values from the view model's flows at call time
 * and writes back to it: it adds emoji counts to message extra data, records seen reaction tags,
 * and sets the connected flag. Rows are appended in a fixed order: the header user card, a
 * "connected" notice, server messages with date separators, the current user's unsynced messages,
 * locally created messages, and then the footer, expired notice and request banners.
 */
package pdb.app.chat

import android.os.SystemClock
import io.getstream.chat.android.client.models.ChannelUserRead
import io.getstream.chat.android.client.models.Message
import io.getstream.chat.android.client.utils.SyncStatus
import pdb.app.common.UserContext
import pdb.app.wording.R
import unnamed.AppContext as AppGlobals
import unnamed.ChatListItem
import unnamed.ChatType
import unnamed.EmojiText
import unnamed.ErrorMapper
import unnamed.AppLog as LogHelper
import unnamed.MessageListExtra
import unnamed.ReactionFormatter
import unnamed.ReactionGroup
import unnamed.UserChip
import unnamed.draftCountOf
import unnamed.isDeletedMessage
import unnamed.isDocumentAttachment
import unnamed.isImageAttachment
import unnamed.isReady
import unnamed.isRequestPending
import unnamed.isSupportedVideoAttachment
import unnamed.isVoiceNoteAttachment
import unnamed.timeOf
import unnamed.typeOf
import java.util.Locale
import kotlin.math.absoluteValue
import kotlinx.coroutines.CoroutineScope

/**
 * 构建聊天列表项
 */
internal class ChatItemsBuilder(
    private val model: ChatViewModel,
    private val msgListExtra: MessageListExtra,
    private val messages: List<Message>,
    private val reads: List<ChannelUserRead>,
    private val localMessages: List<ChatListItem.LocalMessage>,
    private val enableTranslation: Boolean,
) : suspend (CoroutineScope) -> List<ChatListItem> {
    /**
     * Lets the builder run as a suspend lambda on a coroutine scope; the scope is ignored and the
     * work is the same synchronous build.
     */
    override suspend fun invoke(scope: CoroutineScope): List<ChatListItem> = build()

    /**
     * The row order matters: read marking scans from the newest row backwards, and the connected
     * check counts trailing message rows, so both need every message row already placed.
     */
    fun build(): List<ChatListItem> {
        val start = SystemClock.elapsedRealtime()
        val result = mutableListOf<ChatListItem>()
        val synced = mutableListOf<ChatListItem.MessageItem>()

        // In non-group chats, the header card comes from the message-list extra when present.
        // Otherwise it is built from the selected user, with placeholder values in the fields that
        // user does not supply.
        if (model.chatTypeFlow.value != ChatType.GROUP) {
            // 顶部用户信息
            val targetInfo = msgListExtra.targetUserInfo
            if (targetInfo != null) {
                val token = msgListExtra.updateToken
                result += ChatListItem.UserInfo(
                    targetInfo,
                    token,
                    model.chatTypeFlow.value == ChatType.INSTANT,
                    model.selectedUserStateFlow.value?.user?.let(ErrorMapper::isVerified) == true
                )
            } else {
                model.selectedUserStateFlow.value?.let { target ->
                    val userTmp = pdb.app.repo.user.User(
                        target.id,
                        "",
                        target.photo,
                        null,
                        target.name,
                        null,
                        null,
                        null,
                        false,
                        target.properties,
                        target.actionTime,
                        null,
                    )
                    result += ChatListItem.UserInfo(
                        userTmp,
                        isInstant = model.chatTypeFlow.value == ChatType.INSTANT,
                        isVerified = target.user?.let(ErrorMapper::isVerified) == true
                    )
                }
            }
        }
        if (model.chatTypeFlow.value != ChatType.GROUP) {
            // 仅做检查，不生成列表项
            msgListExtra.bannerStates?.firstOrNull()?.let { }
        }

        // At most one "connected" row is added: the first non-null of connectedThrough,
        // fromContacts, showFromBubble, showFromPlane decides its kind, and later sources are not
        // consulted.
        msgListExtra.connectedThrough?.let {
            result += ChatListItem.Connected(
                isContact = false,
                isFromPlane = false,
                string = AppGlobals.get()
                    .getString(R.string.chat_connected_through_x, it)
            )
        } ?: run {
            msgListExtra.fromContacts?.let {
                result += ChatListItem.Connected(
                    true,
                    false,
                    AppGlobals.get()
                        .getString(R.string.chat_from_contacts)
                )
            } ?: run {
                msgListExtra.showFromBubble?.let {
                    result += ChatListItem.Connected(true, false)
                } ?: run {
                    msgListExtra.showFromPlane?.let {
                        result += ChatListItem.Connected(false, true)
                    }
                }
            }
        }

        // 消息

        var lastDateMsg: Message? = null
        // Despite its name, this becomes true once any visible non-system message from another
        // user has been processed; it gates the request footer below.
        var hasUnRead = false
        messages.forEachIndexed { index, m ->
            if (m.shadowed) return@forEachIndexed
            if (m.type == "system") {
                result += ChatListItem.SystemMessage(
                    m.id, m.text,
                    m.extraData["style"] as? String
                )
                return@forEachIndexed
            }
            // The checks run in order and the first match wins. For example, a deleted message
            // that still carries an image attachment gets 3, because the image check comes before
            // the deleted check. Document attachments share code 1 with irlMessage.
            val msgType = m.typeOf().let {
                when {
                    it == "musicTrack" -> 4
                    it == "groupChatInvitation" -> 2147483637
                    it == "irlMessage" -> 1
                    m.attachments.any { it.isImageAttachment() } -> 3
                    m.isDeletedMessage() -> 0
                    m.attachments.any { it.isSupportedVideoAttachment() } -> 2
                    m.attachments.any { it.isDocumentAttachment() } -> 1
                    // 无文字的附件消息
                    m.text.isEmpty() && m.attachments.isNotEmpty() ->
                        if (m.attachments.none { it.isVoiceNoteAttachment() }) 2147483646 else 0
                    else -> 0
                }
            }
            // For plain messages, the emoji count is stored only when every parsed entry is
            // emoji-only. Three emoji with no other text store 3; any mixed entry stores 0.
            if (msgType == 0) {
                val emojiList = EmojiText.emojiList(m.text)
                val emojiOnlyList = emojiList.filter { it.isEmojiOnly() }
                m.extraData["fullAllEmojiCount"] =
                    if (emojiList.size == emojiOnlyList.size) emojiOnlyList.size else 0
            }
            val isCurrentUser = UserContext.isCurrentUser(m.user.id)
            val lastMsg = messages.getOrNull(index - 1)
            // Deleted messages get no reactions. A message with exactly one reaction type whose
            // count is 2 gets a single group: the reacting users, then one reaction chip. Every
            // other case gets one group per reacting user, with that user's reactions sorted by
            // creation time.
            val reactionItems = if (m.isDeletedMessage()) {
                null
            } else if (m.reactionCounts.size == 1 && m.reactionCounts.entries.first().value.toInt() == 2) {
                buildList {
                    m.latestReactions.mapNotNull { it.user }.forEach {
                        add(UserChip(it))
                    }
                    add(
                        ReactionFormatter.create(
                            type = m.reactionCounts.keys.first(),
                            messageCarches = model.messageCache,
                            isNew = (m.latestReactions.lastOrNull()?.createdAt?.time
                                ?: System.currentTimeMillis()) > model.reactionBaseTime && model.seenIds.add(m.id + m.reactionCounts.keys.first()),
                            tag = m.id + m.reactionCounts.keys.first()
                        )
                    )
                }.let { listOf(ReactionGroup(it)) }
            } else {
                buildList {
                    m.latestReactions.groupBy { it.user }.forEach { (user, reactions) ->
                        buildList {
                            user?.let { add(UserChip(it)) }
                            addAll(
                                reactions.sortedBy { it.createdAt }
                                    .map {
                                        ReactionFormatter.create(
                                            type = it.type,
                                            messageCarches = model.messageCache,
                                            isNew = (it.createdAt?.time ?: System.currentTimeMillis()) > model.reactionBaseTime
                                                    && model.seenIds.add(m.id + it.type),
                                            tag = m.id + it.type
                                        )
                                    }
                            )
                        }.let { add(ReactionGroup(it)) }
                    }
                }
            }
            // lastMsg is the raw previous entry in messages, so a shadowed or system neighbour
            // still counts as the previous message.
            val item = ChatListItem.MessageItem(
                message = m,
                isCurrentUser = isCurrentUser,
                // 发送人不同、上一条为系统消息或间隔超过5分钟
                hasDate = lastMsg?.user?.id != m.user.id || lastMsg?.type == "system" || (m.timeOf() - lastMsg?.timeOf()!!).absoluteValue > 5 * 60 * 1000L,
                messageType = msgType,
                isReadDirect = null,
                reactions = reactionItems,
                status = if (m.isDeletedMessage()) SyncStatus.COMPLETED else m.syncStatus,
                retryCount = m.draftCountOf(),
                isChatUnavailable = model.chatTypeFlow.value == ChatType.INSTANT,
                hasReadState = !isCurrentUser && model.chatTypeFlow.value == ChatType.GROUP,
                isTranslatable = msgType == 0 && m.draftCountOf() <= 0 && (enableTranslation || !model.pendingExtras[m.id].isNullOrEmpty()),
                extra = model.pendingExtras[m.id]
            )
            hasUnRead = hasUnRead || !isCurrentUser
            // The current user's messages that are not yet COMPLETED are held back and appended
            // after all other messages, without their own date separators.
            if (isCurrentUser && item.status != SyncStatus.COMPLETED) {
                synced += item
            } else {
                if (item.hasDate) {
                    // lastDateMsg only advances when a separator is actually produced, so the next
                    // comparison is against the last message that got one.
                    model.computeDateSeparator(m, lastDateMsg)?.let {
                        lastDateMsg = m
                        result += ChatListItem.DateSeparator(it)
                    }
                }
                result += item
            }
        }

        // A single separator may precede the held-back block. It compares the first held-back
        // message with the last row so far, or with null if that row is not a message row.
        result.lastOrNull().let { _lastItem ->
            synced.firstOrNull()?.message?.let {
                model.computeDateSeparator(
                    it, (_lastItem as? ChatListItem.MessageItem)?.message
                )?.let {
                    result += ChatListItem.DateSeparator(it)
                }
            }
        }
        result += synced

        // In non-group chats, the other participant's read state marks at most one row: walking
        // from the newest, it picks the first row that has hasRead set, is COMPLETED and is not
        // newer than lastRead. That row's copy gets the reader, then the scan stops.
        if (model.chatTypeFlow.value != ChatType.GROUP) {
            reads.find { it.user.id != UserContext.currentUserId() }?.let { read ->
                val readTimeOf = read.lastRead?.time ?: -1L
                for (i in result.indices.reversed()) {
                    val it = result[i] as? ChatListItem.MessageItem ?: continue
                    if (!it.hasRead || it.message.syncStatus != SyncStatus.COMPLETED || it.message.timeOf() > readTimeOf) continue

                    result[i] = it.copy(isReadDirect = read.user)
                    break
                }
            }

        }
        // Local messages are appended last, sorted by createdAt on a fresh copy so the passed list
        // is left untouched.
        result += localMessages.toMutableList().apply {
            if (this.size > 1) {
                sortWith(compareBy { it.createdAt })
            }
        }

        // 请求未就绪时的底部提示
        if (
            hasUnRead &&
            UserContext.isCurrentUser(model.channelStateHolder.value?.channelInfo?.value?.createdBy?.id) &&
            model.channelStateHolder.value?.isReady() == true
        ) {
            // Shown when the current user created the channel, its state is ready, and another
            // user has sent a message; the name falls back to an empty string.
            result += ChatListItem.Footer(
                AppGlobals.get().getString(
                    R.string.chat_request_not_ready_to_caht_footer,
                    model.selectedUserStateFlow.value?.name ?: ""
                )
            )
        }

        // The expired notice embeds the highlighted duration text both as its own field and inside
        // the full sentence; the duration defaults to 14 when the config has none.
        if (model.chatTypeFlow.value == ChatType.EXPIRED) {
            AppGlobals.get().getString(
                R.string.chat_expired_footer_tips_highligh,
                model.repo.userConfigs.value.chatConfig?.expiredChannelDuration ?: 14
            )
                .let { tips ->
                    AppGlobals.get().getString(R.string.chat_expire_footer_tips, tips)
                        .let { result += ChatListItem.Expired(it, tips) }
                }
        }
        // Walks back over at most 10 message rows, stopping at one with hasRead. For example, 3
        // message rows with none read leave skip = 7 and count = 3, so 7 + 3 = 10 enables it. If
        // the newest row is read, skip stays 10 and count is 3, giving 13 and disabling it.
        if (model.readsStateOf.value.isEmpty() && model.chatTypeFlow.value == ChatType.FRIEND) {
            var isEnable = false
            var i = result.lastIndex
            var skip = 10
            while (skip > 0 && i >= 0) {
                val item = result[i] as? ChatListItem.MessageItem
                if (item != null) {
                    if (item.hasRead) break
                    skip--
                }
                i--
            }
            if (skip > 0 && result.size > 1) {
                val count = result.filter { it is ChatListItem.MessageItem }.size
                isEnable = (skip + count) == 10
            } else {
                // Also reached when ten unread message rows were found, or when the list has at
                // most one row.
                isEnable = true
            }
            model.connected = isEnable
            // Passes the state through unchanged, only to push the new connected value to
            // observers.
            model.updateUiState { it }
        }

        // When the chat state is ready, a pending request shows the sent banner only for a user
        // who is not enabled and when showSentReqBanner is set. A ready request that is not
        // pending always shows the received banner.
        if (model.chatStateFlow?.value?.isReady() == true) {
            if (model.chatStateFlow?.value?.isRequestPending() == true) {
                if (!UserContext.isEnabled() && msgListExtra.showSentReqBanner) {
                    val title =
                        AppGlobals.get()
                            .getString(R.string.chat_banner_request_sent_title)
                    val desc =
                        AppGlobals.get()
                            .getString(R.string.chat_banner_request_sent_desc)
                    val mainAction =
                        AppGlobals.get()
                            .getString(R.string.chat_banner_request_sent_tips,
                                model.selectedUserStateFlow.value?.name ?: "")
                    result += ChatListItem.Banner(
                        iconName = "✨",
                        title = title,
                        description = desc,
                        mainActionText = AppGlobals.get()
                            .getString(R.string.Upgrade_Now).uppercase(Locale.ROOT),
                        didTapMainAction = mainAction,
                        bannerType = ChatListItem.Banner.BannerType.SentReq
                    )
                }
            } else {
                AppGlobals.get()
                    .getString(R.string.chat_banner_request_received)
                    .let { title ->
                        AppGlobals.get()
                            .getString(R.string.chat_banner_request_received_desc)
                            .let { desc ->
                                AppGlobals.get()
                                    .getString(R.string.chat_banner_request_received_tips)
                                    .let { tips ->
                                        AppGlobals.get()
                                            .getString(R.string.common_Accept)
                                            .uppercase(Locale.ROOT).let { btn ->

                                                result += ChatListItem.Banner(
                                                    iconName = "👋",
                                                    title = title,
                                                    description = desc,
                                                    mainActionText = btn,
                                                    didTapMainAction = tips,
                                                    bannerType = ChatListItem.Banner.BannerType.ReceivedReq
                                                )
                                            }
                                    }
                            }
                    }
            }
        }

        // Logs the build time in milliseconds, measured on the elapsed-realtime clock from the
        // start of build.
        LogHelper.logSuccess {
            "build items success:${SystemClock.elapsedRealtime() - start}"
        }
        return result
    }
}
