package pdb.app.user.appsetting

import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.StateFlow
import pdb.app.common.UserContext
import pdb.app.repo.user.UserInfo

// The settings screen's short names for its base fragment's members and the signed-in user.

internal fun AppSettingFragment.viewModel(): AppSettingViewModel = getViewModel()

internal fun AppSettingFragment.userViewModel(): SignedInUser = SignedInUser(userContext)

internal fun <V : ViewModel> AppSettingFragment.obtainViewModel(model: Class<V>): V = activityModelOf(model, false)

internal fun AppSettingFragment.launchInScope(block: suspend CoroutineScope.() -> Unit) = launchOnLifecycle(block)

/** The signed-in user as the settings screen reads and updates it. */
internal class SignedInUser(private val context: UserContext) {
    fun displayName(): String = context.userInfo().value?.username.orEmpty()

    fun userInfoFlow(): StateFlow<UserInfo?> = context.userInfo()

    fun updateUserInfo(update: UserInfo.() -> UserInfo) = context.updateUserInfo { it.update() }
}
