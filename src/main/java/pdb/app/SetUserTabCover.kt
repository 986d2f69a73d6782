/*
 * Loads the given cover URL as the avatar on the bottom navigation's user tab.
 */
package pdb.app

import mbti.test.mental.health.personality.R

suspend fun setUserTabCover(
    activity: HomeActivity,
    coverUrl: String
) {
    activity
        .binding
        .homeBottomNavView
        .loadAvatar(menuId = R.id.tabHomeUser, url = coverUrl)
}
