package pdb.app.common

import pdb.app.base.ui.BaseViewModel

/**
 * A screen model that works for the signed-in user: [userContext] is the user signed in when the
 * model was first asked for it, so a model never mixes two accounts.
 */
abstract class UserViewModel : BaseViewModel() {

    val userContext: UserContext by lazy { UserContext.current() }
}
