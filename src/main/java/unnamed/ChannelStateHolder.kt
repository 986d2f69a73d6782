package unnamed

import io.getstream.chat.android.client.channel.state.ChannelState
import io.getstream.chat.android.client.models.ChannelUserRead
import io.getstream.chat.android.client.models.Member
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.flatMapLatest
import kotlinx.coroutines.flow.map

/** Holds the state of the chat's channel as the chat client keeps it. */
open class ChannelStateHolder(val channelState: StateFlow<ChannelState>) {
    /** Each state of the channel as it changes. */
    fun stateUpdates(): Flow<ChannelState> = channelState

    fun channelStates(): Flow<ChannelState> = channelState

    fun channelStateFlow(): Flow<ChannelState> = channelState

    /** The channel's data. */
    fun channelFlow(): StateFlow<io.getstream.chat.android.client.models.Channel> = channelState.value.channelData

    /** The signed-in user's info. */
    fun userFlow(): StateFlow<pdb.app.repo.user.UserInfo?> = pdb.app.common.UserContext.current().userInfo()

    /** The reads of the channel. */
    val readState: Flow<List<ChannelUserRead>> get() = channelState.flatMapLatest { it.reads }

    /** The channel's load state: LOADING while it loads, then SUCCESS. */
    fun lastAdState(): Flow<AdLoadState> =
        channelState.flatMapLatest { state -> state.loading.map { if (it) AdLoadState.LOADING else AdLoadState.SUCCESS } }

    fun getMembers(): Flow<List<Member>> = channelState.flatMapLatest { it.members }

    fun memberCount(): Flow<Int> = channelState.flatMapLatest { state -> state.members.map { state.channelData.value.memberCount.coerceAtLeast(it.size) } }
}
