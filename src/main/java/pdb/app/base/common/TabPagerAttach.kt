package pdb.app.base.common

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

/**
 * Joins [tabLayout] and [viewPager]: one tab per title of [titles], its page made from the tab id
 * at the same index of [ids]; [smoothScroll] animates a tab change.
 */
class TabPagerAttach(
    private val tabLayout: TabLayout,
    private val viewPager: ViewPager2,
    private val titles: Array<String>,
    private val ids: Array<Int>,
    private val smoothScroll: Boolean,
) {
    /** Pages of [host] are made by [createPage] from a tab id. */
    fun attach(host: Fragment, createPage: (Int) -> Fragment): TabLayoutMediator {
        viewPager.adapter = object : FragmentStateAdapter(host) {
            override fun getItemCount(): Int = ids.size

            override fun createFragment(position: Int): Fragment = createPage(ids[position])
        }
        return TabLayoutMediator(tabLayout, viewPager, true, smoothScroll) { tab, position ->
            tab.text = titles[position]
            tab.id = ids[position]
        }.also { it.attach() }
    }
}
