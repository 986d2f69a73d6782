/*
 * Updates chat state flags after a load: it keeps the first flag, sets the second to true only
 * when there is no error, and clears the third.
 */
package pdb.app.chat

import unnamed.ChatStateFlags

class ChatErrorStateUpdate(private val error: Throwable?) : (ChatStateFlags?) -> ChatStateFlags {
    override fun invoke(flags: ChatStateFlags?): ChatStateFlags {
        if (flags != null) {
            val (first, _, _) = flags
            return flags.copy(first, error == null, false)
        }
        // With no prior flags, the second flag is true even when an error was given.
        return ChatStateFlags(false, true, false)
    }
}
