/*
 * Routes to post creation with the given Uri and moment_post, and passes null for the other
 * arguments.
 */
package pdb.app.user

import android.net.Uri

import pdb.app.base.router.Router

object CreateMomentPostAction : (Uri) -> Unit {
    override fun invoke(uri: Uri) {
        Router.toCreatePost(null, null, null, null, uri, "moment_post")
    }
}
