/*
 * Abstract fragment base that adds shortcuts for user screens on top of BaseFragment: a
 * permission-request launcher, access to the current UserContext, coroutines tied to the view
 * lifecycle, view-model lookup, a Glide request manager and loading aliases. The launcher is
 * created during construction, and its result goes to the companion's onPermissionResult. The
 * coroutine helpers read viewLifecycleOwner, so they may only be called while the fragment has a
 * view.
 */
package pdb.app.profilebase

import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import pdb.app.base.ui.BaseFragment
import pdb.app.common.UserContext
import pdb.app.common.UserViewModel
import unnamed.PermissionHelper
import unnamed.TaskHandle
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Job
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager

@androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
abstract class BaseUserCommentFragment<T : UserViewModel>(
    layoutResId: Int,
    val vm: Class<T>,
    val activityModel: Boolean = false,
    val hasAppTopBar: Boolean = false,
) : BaseFragment<T>(layoutResId, vm, activityModel) {

    /**
     * registerForActivityResult has to run before the fragment is started, and a property
     * initialiser meets that; the callback receives true when the permission was granted.
     */
    val permissionLauncher: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.RequestPermission()) {
            onPermissionResult(it)
        }

    /**
     * The custom getter calls UserContext.current() on every read instead of caching it; session
     * reads through this same getter.
     */
    val userContext: UserContext
        get() = UserContext.current()

    val session: UserContext
        get() = userContext

    /** Runs [block] while this fragment's view lives. */
    fun launchOnLifecycle(block: suspend CoroutineScope.() -> Unit): TaskHandle =
        TaskHandle(viewLifecycleOwner.lifecycleScope.launch(block = block))

    /**
     * Alias of launchOnLifecycle; the job is cancelled when the view lifecycle scope is destroyed.
     */
    fun collectScoped(block: suspend CoroutineScope.() -> Unit): TaskHandle = launchOnLifecycle(block)

    fun getViewModel(): T = defaultViewModel

    /**
     * With true, the model comes from the activity's provider and is shared with it; with false,
     * it is scoped to this fragment. The parameter shadows the constructor property of the same
     * name.
     */
    fun <V : ViewModel> activityModelOf(model: Class<V>, activityModel: Boolean): V =
        (if (activityModel) activityViewModelProvider else fragmentViewModelProvider)[model]

    fun imageLoader(): RequestManager = Glide.with(this)

    /** Runs [block] while this fragment's view lives. */
    fun viewHandlerBus(block: suspend CoroutineScope.() -> Unit): Job =
        viewLifecycleOwner.lifecycleScope.launch(block = block)

    fun showLoading() = showBlockAlert()

    fun hideLoading() = dismissLoading()


    companion object {
        // Only a denial leads to a call; a grant does nothing here.
        fun onPermissionResult(granted: Boolean) {
            if (!granted) {
                PermissionHelper.onDenied()
            }
        }
    }
}
