/*
 * Switches the detail screen's pager when a tab label is picked. The label is matched against the
 * first three entries of filterTabs, which selects page 0, 1 or 2. The pager jumps to that page
 * without animation, and the page's RecyclerView is handed to the root layout through
 * setCoordinateRecyclerView. The sort/filter view stays shown on the first two tabs and is made
 * invisible, keeping its space, on the third.
 */
package pdb.app.profilebase.listdetail

import android.view.View
import androidx.core.view.isInvisible

/**
 * Tab切换实现
 */
internal class TabSelectedListener(
    private val filterTabs: List<String>,
    private val fragment: ProfileListDetailFragment,
    private val pagerAdapter: ProfileListPagerAdapter,
) : ((View, String) -> Unit) {


    override operator fun invoke(view: View, tab: String) {
        // Entries are checked in order, so a label equal to several entries takes the first. A
        // label matching none changes nothing. filterTabs needs at least three entries, or
        // checking the later branches throws.
        when (tab) {
            filterTabs[0] -> {
                fragment.binding.sortFilterView.isInvisible = false
                fragment.binding.tabPagers.setCurrentItem(0, false)
                val listDetailFragment = pagerAdapter.getFragment(0) as? ProfileListDetailFragment.Pager
                // If the page is not created yet or has no RecyclerView, the root keeps its
                // previous scroll target.
                listDetailFragment?.recyclerView?.let { fragment.binding.root.setCoordinateRecyclerView(it) }
            }
            filterTabs[1] -> {
                fragment.binding.sortFilterView.isInvisible = false
                fragment.binding.tabPagers.setCurrentItem(1, false)
                val listDetailFragment = pagerAdapter.getFragment(1) as? ProfileListDetailFragment.Pager
                listDetailFragment?.recyclerView?.let { fragment.binding.root.setCoordinateRecyclerView(it) }
            }
            filterTabs[2] -> {
                fragment.binding.sortFilterView.isInvisible = true
                fragment.binding.tabPagers.setCurrentItem(2, false)
                val taskFragment = (pagerAdapter.getFragment(2) as? ProfileListDetailFragment.Pager)
                taskFragment?.recyclerView?.let { fragment.binding.root.setCoordinateRecyclerView(it) }
            }
        }
    }
}
