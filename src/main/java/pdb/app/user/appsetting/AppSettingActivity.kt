/*
 * Hosts the settings screen by setting an AppSettingFragment, with no tag, as its content.
 */
package pdb.app.user.appsetting

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.setFragment

class AppSettingActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        setFragment(AppSettingFragment(), tag = null)
    }
}
