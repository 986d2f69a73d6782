/*
 * Shuffle callback handed to the prompt panel, and invoking it does nothing.
 */
package pdb.app.user.irl.editor.widgets

object ShuffleClickHandler : () -> Unit {
    override fun invoke() {
        // No-op
    }
}
