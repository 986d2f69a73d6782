/*
 * Publishes the given chat list items as the new readsState value.
 */
package pdb.app.chat

import unnamed.ChatListItem

internal suspend inline fun ChatViewModel.listStateSetter(it: List<ChatListItem>) {
    readsState.value = it
}
