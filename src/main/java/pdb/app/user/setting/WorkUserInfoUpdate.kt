/*
 * A UserInfo reducer that replaces works with the Result's data and copies every other field
 * unchanged.
 */
package pdb.app.user.setting

import pdb.app.network.Result
import pdb.app.repo.user.UserInfo
import pdb.app.repo.user.WorkBody

class WorkUserInfoUpdate(private val result: Result<WorkBody>) : (UserInfo) -> UserInfo {
    override fun invoke(old: UserInfo): UserInfo {
        return old.copy(works = result.data)
    }
}
