package pdb.app.profilebase.comment

import pdb.app.base.ui.LoadMoreState

/**
 * Load-more state changes need no handling on this screen.
 */
object ItemStateCallback : (Int, LoadMoreState) -> Unit {
    override fun invoke(position: Int, state: LoadMoreState) {
        // State changes of the list need no handling on this screen.
    }

}
