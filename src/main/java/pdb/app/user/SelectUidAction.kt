/*
 * Tracks a follow for the item's user unless UserUtils says to skip it, then reports the selected
 * uid and the item to the home view model.
 */
package pdb.app.user

import pdb.app.common.track.Track
import pdb.app.repo.user.UserInfo

import unnamed.UserUtils

class SelectUidAction(
    private val item: UserInfo,
    private val fragment: UserProfileFragment,
) : (String) -> Unit {
    override fun invoke(uid: String) {
        if (!UserUtils.shouldSkipTrack(item)) {
            Track.userFollowFromUserPage(item.id())
        }

        fragment.homeViewModel.onUidSelected(uid, item)
    }
}
