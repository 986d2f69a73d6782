package unnamed

import pdb.app.common.UserContext

/** A member of a chat channel as the channel lists it. */
data class ChatMember(val id: String, val name: String, val image: String?)

/** A chat channel the user is in: its type, id and members. */
data class ChatChannel(val type: String, val id: String, val members: List<ChatMember>)

/** The other member of a one-to-one channel, null when there is none. */
fun ChatChannel.toUser(): ChatMember? = members.firstOrNull { it.id != UserContext.currentUserId() }
