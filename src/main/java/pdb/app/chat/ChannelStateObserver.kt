/*
 * Turns each channel state into chat screen state for ChatViewModel. transformLatest switches to
 * the newest holder's channelStateFlow, and collectLatest cancels work on a state once a newer one
 * arrives. For each state, the observer sets enabledState and picks a chat type and UI update from
 * the first matching branch. It then sets at most one message list flag. The caller's shared
 * isFirst Ref gates the group invite prompt, the join text and the ad state reset to the first
 * state handled, and it is cleared after that state.
 */
package pdb.app.chat

import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.flow.transformLatest
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import pdb.app.wording.R
import unnamed.AdLoadState
import unnamed.AppContext
import unnamed.ChannelState
import unnamed.ChannelStateHolder
import unnamed.ChatType
import unnamed.ChatUiState
import unnamed.LocalPrefs
import unnamed.connectedThrough
import unnamed.isBlocked
import unnamed.isExpired
import unnamed.isFriend
import unnamed.isGroup
import unnamed.isInstant
import unnamed.isRequest
import unnamed.isRequestAccepted
import unnamed.isSendEnabled
import unnamed.isStranger
import unnamed.owner
import unnamed.resolveEnabled
import kotlinx.coroutines.flow.update

internal suspend fun ChatViewModel.channelStateObserver(
    channelState: Flow<ChannelStateHolder>, isFirst: Ref.BooleanRef, updatePreCheckState: Boolean
) {
    // Always follow the channel state of the latest holder
    channelState.transformLatest { holder ->
        emitAll(holder.channelStateFlow())
    }.collectLatest { state: ChannelState ->
        enabledState.value = state.resolveEnabled(channelStateHolder().channelFlow()) {
            // The lambda is true only when the holder's current user has chatTranslationEnabled
            // and the channel is not a group; a null user gives false.
            channelStateHolder().userFlow().value?.chatTranslationEnabled == true && !state.isGroup
        }
        when {
            // Branches are checked in order, so a state that is both group and request counts as
            // GROUP, and a request owned by the current user falls through to the expired or
            // friend branch.
            state.isGroup -> {
                chatType.value = ChatType.GROUP
                emitUpdate {
                    // The prefs key ends with the current user id, so each account on the device
                    // has its own invite flag.
                    ChatUiState(
                        isKnown = !state.isStranger,
                        channelId = state.channelId,
                        // The invite prompt is shown once per user, unless the intent asks for it
                        showGroupInvite = isFirst.element && UserContext.isCurrentUser(state.owner.id) && (intentData?.isGroupInvite == true || !LocalPrefs.instance().getBoolean(
                            "groupInviteOne" + UserContext.currentUserId()
                        ))
                    )
                }
                // This check runs only for the first state, so later emissions of the same group
                // do not post the join text again.
                if (isFirst.element && intentData?.needsJoinText == true) {
                    joinGroup(AppContext.get().getString(R.string.group_chat_join_default_text))
                }
            }

            state.isInstant -> {
                chatType.value = ChatType.INSTANT
                isInstantChat = true
                emitUpdate { ChatUiState(isKnown = false) }
            }

            state.isRequest && !UserContext.isCurrentUser(state.owner.id) -> {
                chatType.value = ChatType.REQUEST
                // Tracking is skipped when no user is selected or the selected user has no id.
                selectedUserStateFlow.value?.userId()?.let { Track.enterRequest(it) }
                emitUpdate { ChatUiState(isKnown = false) }
            }

            state.isExpired -> {
                chatType.value = ChatType.EXPIRED
                emitUpdate { ChatUiState(isKnown = false) }
            }

            else -> {
                // Any state not matched above is shown as FRIEND, and isKnown follows isFriend.
                chatType.value = ChatType.FRIEND
                emitUpdate { ChatUiState(isKnown = state.isFriend) }
            }
        }

        val connectedThrough = state.connectedThrough
        // Only the first true condition sets a flag: a blocked state with a non-empty
        // connectedThrough gets only connectedThrough. copy keeps flags set by earlier states, and
        // it!! needs messageListExtraState to already hold a value.
        when {
            !connectedThrough.isNullOrEmpty() -> {
                messageListExtraState.update {
                    it!!.copy(connectedThrough = connectedThrough)
                }
            }

            state.isRequestAccepted -> {
                messageListExtraState.update {
                    it!!.copy(fromContacts = true)
                }
            }

            state.isBlocked -> {
                messageListExtraState.update { it!!.copy(showRemoved = true) }
            }

            state.isSendEnabled -> {
                messageListExtraState.update { it!!.copy(showFromPlane = true) }
            }
        }
        // The ad loading state is reset to NONE only for the first state, and only when
        // updatePreCheckState is true.
        if (isFirst.element && updatePreCheckState) {
            isFirst.element = false
            emitUpdate {
                ChatUiState(adLoadingState = AdLoadState.NONE)
            }
        }
        // This is cleared on every pass, so no later state counts as first, even when
        // updatePreCheckState is false.
        isFirst.element = false
    }
}
