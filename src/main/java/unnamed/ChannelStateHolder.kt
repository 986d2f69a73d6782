package unnamed

import io.getstream.chat.android.client.channel.state.ChannelState
import kotlinx.coroutines.flow.StateFlow

/** Holds the state of the chat's channel as the chat client keeps it. */
open class ChannelStateHolder(val channelState: StateFlow<ChannelState>)
