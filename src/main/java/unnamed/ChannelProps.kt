package unnamed

import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.User

/** A request channel (a chat the other user has not accepted yet). */
val Channel.isRequest: Boolean get() = ChannelExtensionsKt.isRequestChannel(this)

/** The other user of a one-to-one channel. */
fun Channel.otherMember(): User? = ChannelExtensionsKt.getOtherUser(this)
