/*
 * Passes a ChatPromptsState to the prompts view, setting its prompts and then its showing flag.
 * Nothing happens when the view is absent.
 */
package pdb.app.chat

import unnamed.ChatPromptsState

internal class ChatPromptsCollector(
    private val fragment: ChatFragment,
) {
    fun collect(state: ChatPromptsState) {
        fragment.getPromptsView()?.setPrompts(state.prompts)

        fragment.getPromptsView()?.setShowing(state.showing)
    }
}
