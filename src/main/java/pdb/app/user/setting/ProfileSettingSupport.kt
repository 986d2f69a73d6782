package pdb.app.user.setting

import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import pdb.app.common.BaseUserFragment
import pdb.app.common.UserContext
import pdb.app.fundation.CropImageFragment.CropResult
import unnamed.userComponent

// The edit-profile screen's short names for its base fragment's members.

internal fun UserProfileSettingFragment.viewModel(): UserProfileSettingViewModel = defaultViewModel

internal fun BaseUserFragment<*>.launchInScope(block: suspend CoroutineScope.() -> Unit) = launchOnLifecycle(block)

internal fun BaseUserFragment<*>.glide(): RequestManager = Glide.with(this)

/** A failed crop or upload that the screen can stay on: the user is still signed in. */
internal val CropResult.isRecoverable: Boolean get() = UserContext.isLoggedIn()

/** The signed-in user's one [type] part. */
internal fun <T : Any> UserContext.component(type: Class<T>): T = userComponent(type)
