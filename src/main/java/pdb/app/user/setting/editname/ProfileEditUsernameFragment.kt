package pdb.app.user.setting.editname

import pdb.app.repo.user.UpdateUsernameBody
import pdb.app.repo.user.UserInfo
import pdb.app.user.R
import pdb.app.user.setting.ProfileEditFieldFragment
import unnamed.UserApi

/** Edits the username; an empty one is refused. */
class ProfileEditUsernameFragment : ProfileEditFieldFragment(R.layout.fragment_profile_edit_username) {

    override fun current(info: UserInfo): String? = info.username

    override fun check(value: String): String? =
        if (value.isEmpty()) getString(R.string.settings_username_empty) else null

    override suspend fun UserApi.save(userId: String, value: String) = updateUsername(userId, UpdateUsernameBody(value))
}
