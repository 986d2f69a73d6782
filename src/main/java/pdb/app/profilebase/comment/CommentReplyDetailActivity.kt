/*
 * Opens the reply detail fragment, passing all of this activity's intent extras to it as
 * arguments. The base activity is set to require login and use a light status bar.
 */
package pdb.app.profilebase.comment

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.ui.BaseActivity
import unnamed.navigateTo as addFragment
import unnamed.withArgs

@StabilityInferred(parameters = 1)
class CommentReplyDetailActivity : BaseActivity(needLogin = true, lightStatusBar = true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        addFragment(CommentReplyDetailFragment().withArgs {
            putAll(intent.extras)
        }, tag = null)
    }
}
