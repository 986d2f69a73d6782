package pdb.app.user.setting.editbio

import pdb.app.repo.user.UpdateBioBody
import pdb.app.repo.user.UserInfo
import pdb.app.user.R
import pdb.app.user.setting.ProfileEditFieldFragment
import unnamed.UserApi

/** Edits the bio; an empty bio clears it. */
class ProfileEditBioFragment : ProfileEditFieldFragment(R.layout.fragment_profile_edit_bio) {

    override fun current(info: UserInfo): String? = info.bio()

    override suspend fun UserApi.save(userId: String, value: String) = updateBio(userId, UpdateBioBody(value))
}
