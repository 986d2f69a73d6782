/*
 * When run, re-adjusts the fragment's layout, and skips this once the fragment has no view.
 */
package pdb.app.user

import android.view.View

class LayoutRefreshRunnable(
    private val view: View,
    private val fragment: UserProfileFragment,
) : Runnable {
    override fun run() {
        if (fragment.view != null) {
            fragment.adjustLayout()
        }
    }
}
