/*
 * Packs five inputs into one MessagesObserverEvent: messages, reads, local messages, extra list
 * data and the translation flag. Its signature has the shape of a five-argument suspend combine
 * transform.
 */
package pdb.app.chat

import io.getstream.chat.android.client.models.ChannelUserRead
import io.getstream.chat.android.client.models.Message
import unnamed.ChatListItem
import unnamed.MessageListExtra

/**
 * Values pass through unchanged by name. The parameter order here, not the event's field order,
 * decides which upstream input fills which field.
 */
val MessageListCombiner: suspend (
    messages: List<Message>,
    reads: List<ChannelUserRead>,
    localMessages: List<ChatListItem.LocalMessage>,
    messageListExtra: MessageListExtra,
    isEnableTranslation: Boolean
) -> ChatViewModel.MessagesObserverEvent = {
        messages: List<Message>,
        reads: List<ChannelUserRead>,
        localMessages: List<ChatListItem.LocalMessage>,
        messageListExtra: MessageListExtra,
        isEnableTranslation: Boolean  ->
            ChatViewModel.MessagesObserverEvent(
                messages = messages,
                reads = reads,
                localMessages = localMessages,
                messageListExtra = messageListExtra,
                isEnableTranslation = isEnableTranslation,
            )
        }
