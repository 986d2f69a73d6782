/*
 * Sets the third chat state flag to true and keeps the first two; with no flags, it builds flags
 * with only the third set.
 */
package pdb.app.chat

import unnamed.ChatStateFlags

object ChatStateFlagsUpdate : (ChatStateFlags?) -> ChatStateFlags {
    override fun invoke(flags: ChatStateFlags?): ChatStateFlags {
        if (flags != null) {
            val (first, second) = flags
            return flags.copy(first, second, true)
        }
        return ChatStateFlags(false, false, true)
    }
}
