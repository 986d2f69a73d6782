package pdb.app.profilebase.listdetail

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter

/** The profile list page's pages (characters, casts, crews) under [host]. */
abstract class ProfileListPagerAdapter(private val host: Fragment) : FragmentStateAdapter(host) {

    // Looks up a page by the tag FragmentStateAdapter gives it, "f" plus its item id (the
    // position, since getItemId is not overridden). It returns null for a page that has
    // not been created yet, so callers use safe casts and skip missing pages.
    fun getFragment(position: Int): Fragment? =
        host.childFragmentManager.findFragmentByTag("f" + getItemId(position))
}
