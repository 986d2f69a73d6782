/*
 * Callback that launches the fragment's result launcher with Unit as input.
 */
package pdb.app.chat

internal class ChatFragmentLaunchAction(private val fragment: ChatFragment) : () -> Unit {
    override fun invoke() {
        fragment.getResultLauncher().launch(Unit)
    }
}
