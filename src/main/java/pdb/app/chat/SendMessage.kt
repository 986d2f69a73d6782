/*
 * Sends a text message to a channel, with mention ids taken from the text when it is Spanned. On a
 * restricted channel that is awaiting a reply, it may first enforce a limit on the user's own
 * messages. It then sends either a message carrying the pending paper plane attachment or plain
 * text, tracks the send and refreshes statusTextOf. Any thrown error leads to a banned UI state, a
 * report with a toast, or silence for cancellation.
 */
package pdb.app.chat

import android.text.Spanned
import io.getstream.chat.android.client.models.Message
import pdb.app.base.span.MentionSpan
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.showError
import pdb.app.common.UserContext
import pdb.app.common.track.Track
import unnamed.AppLog
import unnamed.ChatChannel
import unnamed.ChatUiState
import unnamed.report as handleException
import unnamed.isAwaitingReply
import unnamed.isRestricted
import unnamed.paperPlaneAttachment
import unnamed.send
import unnamed.sendText
import java.util.concurrent.CancellationException

suspend fun sendMessage(
    text: CharSequence,
    viewModel: ChatViewModel,
    channel: ChatChannel,
    replyMessage: Message?
) {
    // Text that is not Spanned gives null ids. Otherwise each MentionSpan's userId is kept and
    // nulls are dropped.
    val mentionIds = (text as? Spanned)?.let { spanned ->
        spanned.getSpans(0, spanned.length, MentionSpan::class.java)?.mapNotNull { it.userId() }
    }

    viewModel.checkRequestPendingOf()
    try {
        val channelState = viewModel.getChatStateFlow()?.value
        // The limit applies only when the channel state is known, the session is not unlimited,
        // and the channel is both restricted and awaiting a reply.
        if (channelState != null && !viewModel.session().isUnlimited() && channelState.isRestricted() && channelState.isAwaitingReply()) {
            // Counts the messages the current user already sent in this channel
            val messageUsed =
                channelState.messages().value.count { UserContext.isCurrentUser(it.user.id) }
            // currentTimeOf serves as the allowed count here: with 3 messages sent and a value of
            // 3, limitReached is set and nothing is sent.
            if (messageUsed >= viewModel.currentTimeOf()) {
                viewModel.updateUiStateOf(MentionLimitReached)
                return
            } else {
                viewModel.updateUiStateOf(MentionCountUpdate(viewModel))
            }
        }

        // A pending paper plane goes out as an attachment and is then cleared, so it is sent once.
        // MarkSent is applied only on this path.
        val paperPlane = viewModel.paperPlaneOf()
        if (paperPlane != null) {
            channel.send(
                Message(
                    cid = channel.cid(),
                    text = text.toString(),
                    replyMessageId = replyMessage?.id,
                    attachments = mutableListOf(paperPlaneAttachment(paperPlane)),
                    mentionedUsersIds = mentionIds?.toMutableList() ?: mutableListOf(),
                )
            )

            viewModel.setPaperPlaneOf(null)
            viewModel.updateUiStateOf(MarkSent)
        } else {
            channel.sendText(
                text.toString(),
                replyMessage?.id,
                mentionIds,
            )
        }

        // Tracking happens only when a selected user id exists, and it passes the text's character
        // count.
        viewModel.getSelectedUserStateFlow().value?.id()?.let {
            Track.sendTextMessage(
                it,
                text.length
            )
        }
        // A new random id is assigned after each successful send, so the value changes every time.
        viewModel.statusTextOf().value = randomId()
        viewModel.checkRequestStateOf()
    } catch (e: Throwable) {
        // When banned, any error replaces the whole UI state with a fresh ChatUiState that sets
        // only banned.
        if (viewModel.isBanned) {
            AppLog.error(viewModel.TAG, e)
            viewModel.uiStateOf().value = ChatUiState(
                banned = true,
            )
        } else {
            // Cancellation is left silent. Every other error is reported and shown as an error
            // toast.
            if (e !is CancellationException) {
                e.handleException()
                AppToast.showError()
            }
        }
    }
}
