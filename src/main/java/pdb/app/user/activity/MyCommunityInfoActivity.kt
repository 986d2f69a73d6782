package pdb.app.user.activity

import android.os.Bundle
import pdb.app.base.router.BasicCoverNameInfo
import pdb.app.common.BaseUserActivity
import pdb.app.user.activity.joined.MyJoinedCommunityFragment
import unnamed.withArgs

/**
 * Hosts [MyJoinedCommunityFragment] for Router.USER_COMMUNITY: the boards joined by the user of
 * the request's "id_cover_name", under the user's name.
 */
class MyCommunityInfoActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        val info = intent.getParcelableExtra<BasicCoverNameInfo>("id_cover_name")
        title = info?.name
        if (savedInstanceState != null) return
        val fragment = MyJoinedCommunityFragment().withArgs { putString("uid", info?.id) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
