package pdb.app.user.follow

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [UserFollowListFragment] for Router.USER_FOLLOWS, with the request's extras ("uid", "id_cover_name") as its arguments. */
class UserFollowListActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = UserFollowListFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
