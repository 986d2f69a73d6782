package pdb.app.chat.groups

import kotlinx.coroutines.flow.StateFlow
import pdb.app.base.ui.BaseFragment
import pdb.app.common.UserContext
import pdb.app.network.UserConfigs
import pdb.app.common.userConfigs as configsOf

/* Small helpers the group screens call under their own names. */

/** The blocking loading dialog ([BaseFragment.showBlockAlert]). */
internal fun BaseFragment<*>.showLoading() = showBlockAlert()

/** Closes the loading dialog ([BaseFragment.dismissLoading]). */
internal fun BaseFragment<*>.hideLoading() = dismissLoading()

/** The signed-in user's configs ([pdb.app.common.userConfigs]). */
internal val UserContext.userConfigs: StateFlow<UserConfigs>
    get() = configsOf()
