package pdb.app.community

import android.os.Bundle
import pdb.app.common.BaseUserActivity

/** Hosts [HomeCommunityTab] for Router.BOARD_EXPLORE and COMMUNITY_EXPLORE; the tab shows a back action here. */
class CommunityExploreActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, HomeCommunityTab()).commit()
    }
}
