/*
 * A UserInfo reducer that sets the vote-apply status's applied flag to checked; a null status
 * stays null.
 */
package pdb.app.user.setting

import pdb.app.repo.user.UserInfo

class VoteApplyCheckedUpdate(private val checked: Boolean) : (UserInfo) -> UserInfo {
    override fun invoke(prev: UserInfo): UserInfo {
        val old = prev.pdbPageVoteApplyStatus
        return prev.copy(pdbPageVoteApplyStatus = old?.copy(applied = checked))
    }
}
