package pdb.app.common

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import pdb.app.base.ui.BaseFragment

/**
 * A fragment of a signed-in user's screen that draws its own states; [userContext] is that user.
 */
abstract class BaseUserNoStateFragment<T : ViewModel>(
    @LayoutRes layoutResId: Int,
    vm: Class<T>,
    activityModel: Boolean = false,
) : BaseFragment<T>(layoutResId, vm, activityModel) {

    fun userContext(): UserContext = UserContext.current()

    /** Same as [defaultViewModel]. */
    val viewModel: T get() = defaultViewModel

    /** Runs [block] while the fragment's view lives. */
    fun launch(block: suspend CoroutineScope.() -> Unit): Job = viewLifecycleOwner.lifecycleScope.launch(block = block)
}
