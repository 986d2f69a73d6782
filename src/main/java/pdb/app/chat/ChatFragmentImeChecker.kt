/*
 * Recomputes the shared enableScrollToBottom flag, which is true only when the keyboard is visible
 * and no image preview is showing. When the flag is true, it also jumps the list to the bottom
 * without animation.
 */
package pdb.app.chat

import kotlin.jvm.internal.Ref
import pdb.app.common.images.ImagesPreviewActivity

internal class ChatFragmentImeChecker(
    private val enableScrollToBottom: Ref.BooleanRef,
    private val fragment: ChatFragment,
) : () -> Unit {
    override fun invoke() {
        val imeVisibility = fragment.isImeVisible()
        val isPreviewShow = ImagesPreviewActivity.isShowing()
        if (imeVisibility && !isPreviewShow) {
            enableScrollToBottom.element = true
        } else {
            enableScrollToBottom.element = false
        }
        if (enableScrollToBottom.element) {
            fragment.scrollListToBottom(enableSmooth = false)
        }
    }
}
