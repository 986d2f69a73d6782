package pdb.app.user.setting

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.setFragment

/** Hosts the edit-profile screen [UserProfileSettingFragment] ("/user/profile/setting"). */
class UserProfileSettingActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState == null) setFragment(UserProfileSettingFragment(), tag = null)
    }
}
