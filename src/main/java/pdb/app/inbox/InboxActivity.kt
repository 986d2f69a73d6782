/*
 * Opens the chats list fragment in the base activity's container under a top bar, passing every
 * extra of the launching intent on as the fragment's arguments.
 */
package pdb.app.inbox

import android.os.Bundle
import pdb.app.base.ui.BaseActivity
import unnamed.navigateTo as showFragment
import unnamed.withArgs

/** Hosts the chats list for "/inbox". */
class InboxActivity : BaseActivity(showTopBar = true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val fragment = InboxV3Fragment().withArgs { intent.extras?.let { putAll(it) } }
        showFragment(fragment, fragmentContainerId, tag = null)
    }
}
