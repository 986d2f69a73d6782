package unnamed

import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.User
import kotlinx.coroutines.flow.StateFlow
import pdb.app.common.UserContext

/** The chat client's channel state under the name the chat's state observer uses. */
typealias ChannelState = io.getstream.chat.android.client.channel.state.ChannelState

val ChannelState.isGroup: Boolean get() = ChannelExtensionsKt.isGroupChat(this)
val ChannelState.isInstant: Boolean get() = ChannelExtensionsKt.isInstantChat(this)
val ChannelState.isRequest: Boolean get() = ChannelExtensionsKt.isRequestChannel(this)
val ChannelState.isExpired: Boolean get() = ChannelExtensionsKt.isExpireChannel(this)

/** A chat that is no request: the two know each other. */
val ChannelState.isFriend: Boolean get() = !isRequest

/** The other side is not known to the user (a request chat). */
val ChannelState.isStranger: Boolean get() = isRequest

val ChannelState.owner: User get() = createdBy

/** Who brought the two together, as the channel names it. */
val ChannelState.connectedThrough: String? get() = extraData["connectedThrough"] as? String

val ChannelState.isRequestAccepted: Boolean get() = ChannelExtensionsKt.isFromContacts(this)

val ChannelState.isBlocked: Boolean get() = extraData["blocked"] == true

val ChannelState.isSendEnabled: Boolean get() = ChannelExtensionsKt.isFromPaperPlane(this)

/** The chat's auto translation: the user's choice stored on the channel, else [predicate]. */
fun ChannelState.resolveEnabled(channel: StateFlow<Channel>, predicate: () -> Boolean): Boolean =
    ChannelExtensionsKt.isAutoTranslationEnabled(this, UserContext.currentUserId(), predicate)

// The channel watch's events and channel checks (ChannelWatchCoroutine, StateFlowCollector)
typealias ChannelMutedEvent = io.getstream.chat.android.client.events.ChannelMuteEvent
typealias ChannelHiddenEvent = io.getstream.chat.android.client.events.ChannelHiddenEvent
typealias ChannelTruncatedEvent = io.getstream.chat.android.client.events.ChannelTruncatedEvent
typealias ChannelUpdatedEvent = io.getstream.chat.android.client.events.ChannelUpdatedEvent
typealias ChannelDeletedEvent = io.getstream.chat.android.client.events.ChannelDeletedEvent
typealias UserBannedEvent = io.getstream.chat.android.client.events.UserBannedEvent
typealias UserUnbannedEvent = io.getstream.chat.android.client.events.UserUnbannedEvent

val Channel.isGroupChannel: Boolean get() = ChannelExtensionsKt.isGroupChat(this)
val Channel.isInstantChannel: Boolean get() = ChannelExtensionsKt.isInstantChat(this)
val Channel.isRequestChannel: Boolean get() = ChannelExtensionsKt.isRequestChannel(this)
val Channel.isExpiredChannel: Boolean get() = ChannelExtensionsKt.isExpireChannel(this)
val Channel.isMuted: Boolean get() = ChannelExtensionsKt.isMutedChannel(this)
val Channel.isFrozen: Boolean get() = frozen
val Channel.watchTargetId: String? get() = ChannelExtensionsKt.getConnectedThrough(this)
val Channel.isFromContacts: Boolean get() = ChannelExtensionsKt.isFromContacts(this)
val Channel.isFromBubble: Boolean get() = ChannelExtensionsKt.isFromBubble(this)
val Channel.isFromPlane: Boolean get() = ChannelExtensionsKt.isFromPaperPlane(this)

/** The chat's auto translation for [userId]: the choice stored on the channel, else [predicate]. */
fun Channel.resolveTranslation(userId: String, predicate: () -> Boolean): Boolean =
    ChannelExtensionsKt.isAutoTranslationEnabled(this, userId, predicate)

val ChannelState.channelIdOf: String? get() = cid
