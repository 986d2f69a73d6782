/*
 * Callback that keeps the list at the bottom while the shared flag is set and moves the input
 * panel by i; v is unused.
 */
package pdb.app.chat

import kotlin.jvm.internal.Ref
import pdb.app.chat.databinding.FragmentChatBinding

class ChatFragmentScrollListener(
    private val enableScrollToBottom: Ref.BooleanRef,
    private val fragment: ChatFragment,
    private val binding: FragmentChatBinding,
    private val navBarHeight: Ref.IntRef,
) : (Int, Float) -> Unit {
    override fun invoke(i: Int, v: Float) {
        if (enableScrollToBottom.element) {
            fragment.scrollListToBottom(enableSmooth = false)
        }
        // Adds the nav bar height: i of 300 plus 48 gives 348. The insets listener instead takes
        // the larger of the two values.
        val inputFinalHeight = i + navBarHeight.element
        binding.chatInputPanel.setBottomOffset(inputFinalHeight)
    }

}
