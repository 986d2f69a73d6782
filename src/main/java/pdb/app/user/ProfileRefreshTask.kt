/*
 * Runnable that re-adjusts the profile fragment's layout, but only while the fragment still has a
 * view.
 */
package pdb.app.user

import android.view.View

/**
 * 调整布局
 */
internal class ProfileRefreshTask(
    val view: View,
    val fragment: UserProfileFragment
) : Runnable {
    override fun run() {
        if (fragment.view != null) {
            UserProfileFragment.adjustLayoutOf(fragment)
        }
    }

}
