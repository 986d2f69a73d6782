/*
 * Applies keyboard insets to the chat input panel, setting its bottom offset from the inset. It
 * tells the panel the keyboard has closed when the keyboard height is zero or less.
 */
package pdb.app.chat

import kotlin.jvm.internal.Ref
import pdb.app.chat.databinding.FragmentChatBinding
import unnamed.KeyboardInsets

internal class ChatFragmentInsetsListener(
    private val binding: FragmentChatBinding,
    private val navBarHeight: Ref.IntRef,
) : (KeyboardInsets) -> Unit {
    override fun invoke(insets: KeyboardInsets) {
        // The input bar never sits lower than the navigation bar
        val inputFinalHeight = insets.bottomInset(false).coerceAtLeast(navBarHeight.element)
        // For example, inset 0 with navBarHeight 48 gives 48, while inset 300 gives 300.
        binding.chatInputPanel.setBottomOffset(inputFinalHeight)
        if (insets.keyboardHeight() <= 0) {
            binding.chatInputPanel.onKeyboardClosed()
        }
    }
}
