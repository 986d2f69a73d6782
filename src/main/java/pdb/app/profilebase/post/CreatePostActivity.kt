/*
 * Shows the post editor for creating or updating a post: on a first creation it builds the
 * fragment with every intent extra as its arguments and places it in the container.
 */
package pdb.app.profilebase.post

import android.os.Bundle
import pdb.app.base.ui.BaseActivity
import unnamed.navigateTo as showFragment
import unnamed.withArgs

/** Hosts [CreatePostFragment] for "/post/addOrUpdate" (Router.toCreatePost, Router.toUpdatePost). */
class CreatePostActivity : BaseActivity(needLogin = true) {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // After a recreation the fragment manager restores the fragment by itself, so adding
        // another would stack a second editor.
        if (savedInstanceState != null) return
        val fragment = CreatePostFragment().withArgs {
            intent.extras?.let { putAll(it) }
        }
        showFragment(fragment, fragmentContainerId, tag = null)
    }
}
