/*
 * Selects the UserCoin entry of the fragment's coin tab bar when a route node's child is named
 * UserCoin.
 */
package pdb.app.user

import unnamed.RouteNode

class CoinTabCoroutine(private val fragment: UserProfileFragment) {
    operator fun invoke(node: RouteNode?) {
        val child = node?.child() ?: return
        if (child.name() != "UserCoin") return
        val tabId = fragment.userViewModel.userTabs().indexOf("UserCoin")
        fragment.binding.coinTabBar.selectTab(tabId)
    }
}
