/*
 * A callable that maps a numeric tab code to a bottom navigation tab and selects it with
 * performClick set. If the activity has no binding, the safe calls make it do nothing.
 */
package pdb.app

import mbti.test.mental.health.personality.R

class TabSelector(
    private val tabId: Int,
    private val activity: HomeActivity
) : () -> Unit {
    override fun invoke() {
        // Codes 2, 200 and 100 select the inbox, story feed and user tabs, and any other code does
        // nothing.
        when (tabId) {
            2 -> {
                this.activity
                    .getBindingOrNull()
                    ?.homeBottomNavView
                    ?.selectTabById(R.id.tabHomeInbox, performClick = true)
            }

            200 -> {
                this.activity
                    .getBindingOrNull()
                    ?.homeBottomNavView
                    ?.selectTabById(R.id.tabHomeStoryFeed, performClick = true)
            }

            100 -> {
                this.activity
                    .getBindingOrNull()
                    ?.homeBottomNavView
                    ?.selectTabById(R.id.tabHomeUser, performClick = true)
            }
        }
    }
}
