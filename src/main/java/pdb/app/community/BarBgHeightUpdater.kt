package pdb.app.community

import android.view.View

import unnamed.ViewUtils

// matches the bar background height to the measured top bar
class BarBgHeightUpdater(private val view: View, private val tab: HomeCommunityTab) : Runnable {
    override fun run() {
        ViewUtils.updateSize(
            tab.binding.barBg,
            height = view.measuredHeight
        )
    }
}
