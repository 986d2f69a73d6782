package pdb.app.common

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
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

    /** The screen's view model ([defaultViewModel]). */
    fun requireViewModel(): T = defaultViewModel

    /** Runs [block] in the view's lifecycle scope ([launch]). */
    fun launchCoroutine(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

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
