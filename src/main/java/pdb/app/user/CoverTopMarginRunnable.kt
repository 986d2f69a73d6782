/*
 * Moves the cover image below a measured view by setting its top margin to that view's measured
 * height plus 12 dp, then re-adjusts the fragment layout. It must run after the view is measured.
 */
package pdb.app.user

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams

import unnamed.DimenUtils

class CoverTopMarginRunnable(
    private val view: View,
    private val fragment: UserProfileFragment,
) : Runnable {
    override fun run() {
        fragment.binding.ivCover.updateLayoutParams<ViewGroup.MarginLayoutParams> {
            topMargin = view.measuredHeight + DimenUtils.dp(12)
        }
        fragment.adjustLayout()
    }
}
