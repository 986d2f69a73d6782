package pdb.app.collections

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [CollectionDetailFragment] for Router.COLLECTIONS, with the request's extras ("id", "uid", "tag") as its arguments. */
class CollectionDetailActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        if (savedInstanceState != null) return
        val fragment = CollectionDetailFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
