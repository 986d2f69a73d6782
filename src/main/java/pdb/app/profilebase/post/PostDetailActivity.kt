/*
 * Hosts the post page by putting a PostDetailFragment, whose arguments are the start intent's
 * extras, into the fragment container.
 */
package pdb.app.profilebase.post

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [PostDetailFragment] ("/post/detail"), handing it the extras as arguments. */
class PostDetailActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // On recreation the restored fragment stays; replacing it would drop its state.
        if (savedInstanceState != null) return
        val fragment = PostDetailFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
