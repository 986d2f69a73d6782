package unnamed

import io.getstream.chat.android.client.models.Channel
import io.getstream.chat.android.client.models.User

/** A request channel (a chat the other user has not accepted yet). */
val Channel.isRequest: Boolean get() = ChannelExtensionsKt.isRequestChannel(this)

/** The other user of a one-to-one channel. */
fun Channel.otherMember(): User? = ChannelExtensionsKt.getOtherUser(this)

/** Group chats tell who mentioned the user. */
fun Channel.supportsMentions(): Boolean = ChannelExtensionsKt.isGroupChat(this)

/** The user whose picture stands for a one-to-one channel. */
fun Channel.avatarUser(): User? = ChannelExtensionsKt.getOtherUser(this)

/** One-to-one chats show a round avatar; groups a square one. */
fun Channel.hasRoundAvatar(): Boolean = !ChannelExtensionsKt.isGroupChat(this)

/** This text, or [other]'s when it is empty. */
inline fun String.orElse(other: () -> String): String = ifEmpty(other)
