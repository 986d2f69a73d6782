/*
 * Runs once the banner row has been measured. It hands the banner's measured height to the scroll
 * behavior as extra offset, then asks the scrolling content to lay out again.
 */
package pdb.app.personality

import android.view.View
import pdb.app.base.common.NestedContentBarScrollBehavior

class BannerLayoutRunnable(
    private val view: View,
    private val behavior: NestedContentBarScrollBehavior?,
    private val fragment: PersonalityFragment
) : Runnable {
    override fun run() {
        behavior?.setExtraOffset(fragment.binding.rvBanner.measuredHeight)
        fragment.binding.scrollContent.requestLayout()
    }
}
