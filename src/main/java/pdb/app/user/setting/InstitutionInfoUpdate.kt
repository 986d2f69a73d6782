/*
 * A UserInfo reducer that copies the old value with its institution replaced by whatever data the
 * Result carries.
 */
package pdb.app.user.setting

import pdb.app.network.Result
import pdb.app.repo.user.InstitutionData
import pdb.app.repo.user.UserInfo

class InstitutionInfoUpdate(private val result: Result<InstitutionData>) :
    (UserInfo) -> UserInfo {
    override fun invoke(old: UserInfo): UserInfo {
        return old.copy(institution = result.data)
    }
}
