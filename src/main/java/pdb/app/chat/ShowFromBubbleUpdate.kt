/*
 * Sets showFromBubble to true on the given message list extra, and throws if it is null.
 */
package pdb.app.chat

import unnamed.MessageListExtra

object ShowFromBubbleUpdate : (MessageListExtra?) -> MessageListExtra {
    override fun invoke(extra: MessageListExtra?): MessageListExtra {
        return extra!!.copy(showFromBubble = true)
    }
}
