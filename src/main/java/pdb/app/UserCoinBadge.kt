/*
 * When a coin event's payload type is UserCoin, shows the abbreviated UserCoin count as a badge on
 * the user tab.
 */
package pdb.app

import mbti.test.mental.health.personality.R
import unnamed.CoinEvent
import unnamed.coinsManager
import unnamed.format

suspend fun userCoinBadge(
    event: CoinEvent?,
    activity: HomeActivity
) {
    // A null event or payload makes the comparison false, so nothing happens.
    if (event
            ?.payload()
            ?.type() == "UserCoin"
    ) {
        activity.coinsManager()
            .counters()
            .getCount("UserCoin")
            .format(abbreviation = true)
            .let {
                activity
                    .getBindingOrNull()
                    ?.homeBottomNavView
                    ?.showBadge(R.id.tabHomeUser, it)
            }
    }
}
