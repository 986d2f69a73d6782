/*
 * Callback that ignores its text argument and scrolls the fragment to the bottom.
 */
package pdb.app.chat

internal class ChatFragmentBannerRetry(private val fragment: ChatFragment) :
    (String) -> Unit {
    override fun invoke(text: String) {
        fragment.scrollToBottomDefault()
    }
}
