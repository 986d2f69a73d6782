package pdb.app.common

import androidx.annotation.LayoutRes
import android.view.View
import androidx.activity.OnBackPressedCallback
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModel
import androidx.lifecycle.repeatOnLifecycle
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseFragment
import unnamed.OnItemClickListener

/**
 * A fragment of a signed-in user's screen that draws its own states; [userContext] is that user.
 */
abstract class BaseUserNoStateFragment<T : ViewModel>(
    @LayoutRes layoutResId: Int,
    vm: Class<T>,
    activityModel: Boolean = false,
) : BaseFragment<T>(layoutResId, vm, activityModel), OnItemClickListener {

    fun userContext(): UserContext = UserContext.current()

    /** The screen's view model ([defaultViewModel]). */
    val viewModel: T get() = defaultViewModel

    /** Same as [viewModel]. */
    val default: T get() = defaultViewModel

    /** The signed-in user ([userContext]). */
    val userViewModel: UserContext get() = userContext()

    /** Runs [block] in the view's lifecycle scope ([launch]). */
    fun launchInScope(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    /** The back callback ([backCallback]); enabled, back calls [onClose]. */
    val backPressedCallback: OnBackPressedCallback get() = backCallback

    /** Glide's request manager bound to this fragment. */
    val glide: RequestManager get() = Glide.with(this)

    /** Runs [block] in the view's lifecycle scope ([launch]). */
    fun launchInLifecycle(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    /** Runs [block] in the view's lifecycle scope each time the view is started. */
    fun doInOnStart(block: suspend CoroutineScope.() -> Unit): Job = launch {
        viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED, block)
    }

    /** Back was pressed with [backPressedCallback] enabled. */
    open fun onClose() {}

    override fun onBackPressed() = onClose()

    /** A row of a list whose adapter has this screen as its item click listener was tapped. */
    override fun onItemClick(adapter: BaseAdapter<*>, view: View, position: Int) {}

    /** Same as [viewModel]. */
    fun requireViewModel(): T = defaultViewModel

    /** Runs [block] in the view's lifecycle scope ([launch]). */
    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    /** Same as [launchCoroutine]. */
    fun launchTask(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    /** Runs [block] in the view's lifecycle scope ([launch]). */
    fun withLifecycleScope(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    /** The signed-in user ([userContext]). */
    val userManager: UserContext get() = userContext()

    /** Blocks the screen with the loading dialog ([showBlockAlert]). */
    fun showLoading() = showBlockAlert()

    /** Same as [dismissLoading]. */
    fun hideLoading() = dismissLoading()

    /** Image loads bound to this fragment. */
    fun imageRequest(): RequestManager = Glide.with(this)

    /** Told when the screen comes into view ([visible] true) or leaves it. */
    open fun onVisibleChanged(visible: Boolean) {}

    /** Told when the home tab holding this screen is selected; [progress] is the tab's position. */
    open fun onTabSelected(progress: Int) {}

    override fun onVisibilityChanged(visible: Boolean) {
        super.onVisibilityChanged(visible)
        onVisibleChanged(visible)
    }
}
