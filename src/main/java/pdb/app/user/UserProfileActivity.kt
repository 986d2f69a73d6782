package pdb.app.user

import android.os.Bundle
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseActivity
import unnamed.RouteNavigator
import unnamed.navigateTo as addFragment

/**
 * Hosts a user's page (Router.USER_PROFILE): the routed user fragment, with the intent extras as
 * its arguments. While that fragment is not in the build the router logs it and the page closes.
 */
class UserProfileActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (savedInstanceState != null) return
        val fragment = RouteNavigator.build(Router.USER_PROFILE).withExtras { args -> intent.extras?.let { args.putAll(it) } }.toFragment()
        if (fragment == null) {
            finish()
            return
        }
        addFragment(fragment, fragmentContainerId, tag = null)
    }
}
