/*
 * Adds the fragment only on a first creation, since after recreation the fragment manager restores
 * it and a second copy would be stacked. All intent extras become its arguments.
 */
package pdb.app.fundation.ai

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [ManageAIFriendFragment] ("/ai/friend/manage"), handing it the extras ("id") as arguments. */
class ManageAIFriendsActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = ManageAIFriendFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
