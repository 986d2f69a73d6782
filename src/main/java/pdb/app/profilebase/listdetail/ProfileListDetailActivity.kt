package pdb.app.profilebase.listdetail

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [ProfileListDetailFragment] for Router.PROFILE_LIST, with the request's extras ("id") as its arguments. */
class ProfileListDetailActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = ProfileListDetailFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
