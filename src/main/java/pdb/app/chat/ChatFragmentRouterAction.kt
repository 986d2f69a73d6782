/*
 * Stateless singleton callback that calls Router.toUserProfileSetting; the birth-year collector
 * uses it as the banner's click action.
 */
package pdb.app.chat

import pdb.app.base.router.Router

internal object ChatFragmentRouterAction : () -> Unit {
    override fun invoke() {
        Router.toUserProfileSetting()
    }

}
