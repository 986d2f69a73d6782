/*
 * Backs the profile pager with one page fragment per tab item and mirrors the same list into the
 * fragment's tab layout. Only updateTabs assigns tabs. It returns early for an identical list;
 * otherwise it rebuilds the tab views and notifies the adapter, so createFragment, getItemCount
 * and getItemId read the new list.
 */
package pdb.app.user

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.PDBFragmentStateAdapter

import pdb.app.user.premium.UserPremiumFragment

import unnamed.FlowExtKt
import unnamed.TabItem

class ProfilePagerAdapter(
    private val fragment: UserProfileFragment,
) : PDBFragmentStateAdapter(fragment) {

    var tabs: List<TabItem> = emptyList()
        private set

    fun updateTabs(tabs: List<TabItem>) {
        if (FlowExtKt.isSameList(this.tabs, tabs, TabEqualityCheck)) {
            return
        }

        this.tabs = tabs
        with(fragment.binding.tabLayout) {
            removeAllTabs()
            tabs.forEach { tab ->
                val newTab = newTab().apply {
                    setText(tab.name)
                    setId(tab.id)
                }
                addTab(newTab)
            }
        }
        notifyDataSetChanged()
    }

    override fun createFragment(position: Int): Fragment {
        // The tab's id, not its position, chooses the page fragment. An unknown id or an
        // out-of-range position reaches the else branch and throws.
        return when (tabs.getOrNull(position)?.id) {
            R.id.tabUserMoments -> {
                UserMomentsTabFragment.newInstance(
                    fragment.userId,
                    fragment.source,
                )
            }

            R.id.tabUserHobbies -> {
                UserHobbiesTabFragment.newInstance(fragment.userId)
            }

            R.id.tabUserPremium -> {
                UserPremiumFragment()
            }

            else -> throw RuntimeException("unsupported tab index of $position")
        }
    }

    override fun getItemCount(): Int {
        return tabs.size
    }

    override fun getItemId(position: Int): Long {
        // Item ids come from the tab item's hashCode, so they follow the tab rather than its
        // position.
        return tabs[position].hashCode().toLong()
    }
}
