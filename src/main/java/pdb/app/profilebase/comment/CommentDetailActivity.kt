/*
 * Shows the analysis page by putting one CommentDetailFragment, whose arguments are the intent's
 * extras, into the activity's content container.
 */
package pdb.app.profilebase.comment

import android.os.Bundle
import pdb.app.common.BaseUserActivity
import unnamed.withArgs

/** Hosts [CommentDetailFragment] ("/comment/detail"), handing it the extras as arguments. */
class CommentDetailActivity : BaseUserActivity() {

    override fun onCreateContent(savedInstanceState: Bundle?) {
        // On recreation the fragment manager restores the existing fragment, so it is not replaced
        // with a new one.
        if (savedInstanceState != null) return
        val fragment = CommentDetailFragment().withArgs { putAll(intent.extras) }
        supportFragmentManager.beginTransaction().replace(fragmentContainerId, fragment).commit()
    }
}
