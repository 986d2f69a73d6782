package pdb.app.community

import androidx.viewpager2.widget.ViewPager2
import pdb.app.base.wigets.DividerTabLayout

class PageTabSyncCallback(private val layout: DividerTabLayout) : ViewPager2.OnPageChangeCallback() {
    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
        layout.setScrollPosition(position, positionOffset, false)
        super.onPageScrolled(position, positionOffset, positionOffsetPixels)
    }

    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        layout.setScrollPosition(position, 0f, true)
    }
}
