/*
 * Binds a chat view model to one channel from the chat client: it creates the channel's
 * repository, hands it to the model, then subscribes for mute, hide, truncate, update, ban, unban
 * and delete events, passing the lifecycle owner. Update events reclassify the chat type and set
 * input availability, origin flags, the channel and translation state. Ban events only touch the
 * cached ban flag for the current user. Deleting the channel the screen was opened with closes
 * instant chat, shows a toast and resets ad loading.
 */
package pdb.app.chat

import androidx.lifecycle.LifecycleOwner
import kotlinx.coroutines.flow.update
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show
import pdb.app.chat.instant.InstantChatManager
import pdb.app.common.UserContext
import pdb.app.im.api.ChatIntentData
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.AppContext as AppContextHolder
import unnamed.AppLog
import unnamed.ChannelDeletedEvent
import unnamed.ChannelHiddenEvent
import unnamed.ChannelMutedEvent
import unnamed.ChannelTruncatedEvent
import unnamed.ChannelUpdatedEvent
import unnamed.ChatManager
import unnamed.ChatType
import unnamed.UserBannedEvent
import unnamed.UserUnbannedEvent
import unnamed.isExpiredChannel
import unnamed.isFrozen
import unnamed.isFromBubble
import unnamed.isFromContacts
import unnamed.isFromPlane
import unnamed.isGroupChannel
import unnamed.isInstantChannel
import unnamed.isMuted
import unnamed.isRequestChannel
import unnamed.resolveTranslation
import unnamed.watchTargetId

internal suspend fun ChannelWatchCoroutine(
    cid: String,
    model: ChatViewModel,
    owner: LifecycleOwner,
    data: ChatIntentData,
) {
    val client = ChatManager.initClient()
    val channelRepo = client.channel(cid)
    // The repository is given to the model before subscribing, so it is already set when the first
    // event arrives.
    model.setChannelRepoOf(channelRepo)

    val events = arrayOf(
        ChannelMutedEvent::class.java,
        ChannelHiddenEvent::class.java,
        ChannelTruncatedEvent::class.java,
        ChannelUpdatedEvent::class.java,
        UserBannedEvent::class.java,
        UserUnbannedEvent::class.java,
        ChannelDeletedEvent::class.java
    )
    // Mute, hide and truncate events are subscribed to but fall into the empty else branch.
    channelRepo.subscribeFor(owner, *events) {
        when (it) {
            is ChannelUpdatedEvent -> {
                val channel = it.channel
                // Once the chat is FRIEND, later updates skip reclassification and origin flags
                // and only turn input off.
                if (model.chatTypeOf.value != ChatType.FRIEND) {
                    // Checks run in priority order, so a group channel that is also instant is
                    // treated as GROUP.
                    if (channel.isGroupChannel) {
                        model.chatTypeOf.value = ChatType.GROUP
                        model.updateUiStateOf { it.copy(inputEnabled = !channel.isMuted) }
                    } else if (channel.isInstantChannel) {
                        model.chatTypeOf.value = ChatType.INSTANT
                        model.setInstantOf(true)
                        model.updateUiStateOf { it.copy(inputEnabled = false) }
                    } else if (channel.isRequestChannel && !UserContext.isCurrentUser(channel.createdBy.id)) {
                        model.chatTypeOf.value = ChatType.REQUEST
                        model.updateUiStateOf { it.copy(inputEnabled = false) }
                    } else if (channel.isExpiredChannel) {
                        model.chatTypeOf.value = ChatType.EXPIRED
                        model.updateUiStateOf { it.copy(inputEnabled = false) }
                    } else {
                        model.chatTypeOf.value = ChatType.FRIEND
                        model.updateUiStateOf { it.copy(inputEnabled = !channel.isFrozen) }
                    }

                    // Only the first matching origin is applied: a non-empty watch target wins
                    // over the contacts, bubble and plane flags. If none match, the existing
                    // extras are left as they were.
                    val watchTarget = channel.watchTargetId
                    if (!watchTarget.isNullOrEmpty()) {
                        model.messageListExtraOf.update {
                            it.copy(connectedThrough = watchTarget)
                        }
                    } else if (channel.isFromContacts) {
                        model.messageListExtraOf.update {
                            it.copy(fromContacts = true)
                        }
                    } else if (channel.isFromBubble) {
                        model.messageListExtraOf.update {
                            it.copy(showFromBubble = true)
                        }
                    } else if (channel.isFromPlane) {
                        model.messageListExtraOf.update {
                            it.copy(showFromPlane = true)
                        }
                    }
                } else {
                    model.updateUiStateOf { it.copy(inputEnabled = false) }
                }

                model.setChannelOf(channel)

                // The lambda is false when user info is null, chat translation is off, or the chat
                // type read at that moment is GROUP, which the branch above may just have set.
                model.enabledStateOf.value = channel.resolveTranslation(model.userRepo().userId()) {
                    val userInfo = model.userRepo().userInfo().value
                    userInfo != null && userInfo.chatTranslationEnabled && model.getChatTypeFlow().value != ChatType.GROUP
                }

                AppLog.log(model.TAG) { "ChannelUpdatedEvent $it" }
            }

            is UserBannedEvent -> {
                // Bans and unbans of other members are ignored; only the current user's flag is
                // cached.
                if (UserContext.isCurrentUser(it.user.id)) {
                    model.setCachedBannedOf(true)
                }
            }

            is UserUnbannedEvent -> {
                if (UserContext.isCurrentUser(it.user.id)) {
                    model.setCachedBannedOf(false)
                }
            }

            is ChannelDeletedEvent -> {
                // The check uses the channel id from the intent data rather than cid, so deleting
                // any other channel does nothing here.
                if (it.channelId == data.channelId) {
                    InstantChatManager.setClosed(true)
                    AppToast.show(
                        AppContextHolder.get().getString(R.string.chat_deleted_toast)
                    )

                    model.updateUiStateOf {
                        it.copy(adLoadingState = AdLoadState.RESET)
                    }
                }
            }

            else -> {}
        }
    }
}
