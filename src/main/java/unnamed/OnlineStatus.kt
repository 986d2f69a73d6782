package unnamed

import io.getstream.chat.android.client.models.User

/**
 * Whether a chat member is online now, as the chat server reports it (Stream's `User.online`). A
 * missing user counts as offline. Joins the build with the Stream Chat stand-in.
 */
fun isOnline(user: User?): Boolean = user?.online == true
