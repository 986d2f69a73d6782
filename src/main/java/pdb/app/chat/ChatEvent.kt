package pdb.app.chat

/** What the chat screen is told apart from its state: a send that cannot be delivered, a message this version cannot show. */
sealed class ChatEvent {
    object MessageUndelivered : ChatEvent()
    object UnsupportedMessage : ChatEvent()
}
