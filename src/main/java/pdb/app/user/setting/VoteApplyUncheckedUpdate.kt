/*
 * A UserInfo reducer that sets applied to the inverse of checked, so true gives false; a null
 * status stays null.
 */
package pdb.app.user.setting

import pdb.app.repo.user.UserInfo

class VoteApplyUncheckedUpdate(private val checked: Boolean) : (UserInfo) -> UserInfo {
    override fun invoke(prev: UserInfo): UserInfo {
        val old = prev.pdbPageVoteApplyStatus
        return prev.copy(pdbPageVoteApplyStatus = old?.copy(applied = !checked))
    }
}
