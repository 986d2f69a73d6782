package unnamed

/** What kind of chat the screen shows, from the channel's data. */
enum class ChatType { FRIEND, REQUEST, GROUP, INSTANT, EXPIRED }
