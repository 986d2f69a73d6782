package pdb.app.profilebase

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import pdb.app.base.ui.BaseFragment
import pdb.app.common.UserContext
import pdb.app.common.UserViewModel
import unnamed.PermissionHelper

@androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
abstract class BaseUserCommentFragment<T : UserViewModel>(
    layoutResId: Int,
    val vm: Class<T>,
    val activityModel: Boolean = false
) : BaseFragment<T>(layoutResId, vm, activityModel) {

    /**
     * Registered in a property initializer so it runs during construction, since AndroidX requires
     * result launchers to be registered before the fragment is created.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onPermissionResult(it)
        }

    val userContext: UserContext
        get() = UserContext.current()


    companion object {
        /**
         * Only a denial is acted on; a granted permission needs nothing further here.
         */
        fun onPermissionResult(granted: Boolean) {
            if (!granted) {
                PermissionHelper.onDenied()
            }
        }
    }
}
