/*
 * Deletes one group message through groupApi and passes the call's error to handleError.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.Message
import unnamed.handleError

@Suppress("NOTHING_TO_INLINE")
private suspend inline fun ChatViewModel.messageRequestCoroutine(groupId: String, message: Message) {
    groupApi.deleteGroupMessage(groupId, message.id).error.handleError()
}
