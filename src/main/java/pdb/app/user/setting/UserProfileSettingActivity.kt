package pdb.app.user.setting

import android.os.Bundle
import androidx.fragment.app.Fragment
import pdb.app.common.BaseUserActivity
import unnamed.AppLog
import unnamed.setFragment

/**
 * Hosts the edit-profile screen ("/user/profile/setting"). The screen is found by its name, since
 * UserProfileSettingFragment is not in the build yet; until it is, the host stays empty.
 */
class UserProfileSettingActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val fragment = runCatching {
            Class.forName("pdb.app.user.setting.UserProfileSettingFragment").getDeclaredConstructor().newInstance() as Fragment
        }.onFailure { AppLog.error("ProfileSetting", it) }.getOrNull() ?: return
        setFragment(fragment, tag = null)
    }
}
