/*
 * Compares two tab items with ==; ProfilePagerAdapter uses it for its same-list check.
 */
package pdb.app.user

import unnamed.TabItem

object TabEqualityCheck : (TabItem, TabItem) -> Boolean {
    override fun invoke(old: TabItem, new: TabItem): Boolean {
        return old == new
    }
}
