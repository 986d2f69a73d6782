package unnamed

/** A row of the inbox list: a notification ([Message]) or any other row the inbox shows. */
interface InboxItem
