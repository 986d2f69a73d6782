/*
 * Callback that scrolls the fragment to the bottom only while the shared enableScrollToBottom flag
 * is true.
 */
package pdb.app.chat

import kotlin.jvm.internal.Ref

internal class ChatFragmentBottomScroller(
    private val enableScrollToBottom: Ref.BooleanRef,
    private val fragment: ChatFragment,
) : () -> Unit {
    override fun invoke() {
        if (enableScrollToBottom.element) {
            fragment.scrollToBottomDefault()
        }
    }

}
