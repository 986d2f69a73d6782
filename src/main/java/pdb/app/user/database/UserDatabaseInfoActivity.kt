package pdb.app.user.database

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [UserDatabaseInfoFragment] for Router.USER_DATABASE, with the request's extras ("id_cover_name") as its arguments. */
class UserDatabaseInfoActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = UserDatabaseInfoFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
