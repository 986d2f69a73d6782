/*
 * A predicate that is true when tabs holds a menu whose id equals the argument's id.
 */
package pdb.app

import pdb.app.base.wigets.LottieBottomNavBar

private class FindMatchingTab(
    private val tabs: List<LottieBottomNavBar.Menu>,
) : (LottieBottomNavBar.Menu) -> Boolean {
    override fun invoke(o: LottieBottomNavBar.Menu): Boolean {
        return tabs.find { it.id == o.id } != null
    }
}
