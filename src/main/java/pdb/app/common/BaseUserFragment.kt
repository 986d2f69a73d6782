package pdb.app.common

import androidx.annotation.LayoutRes
import androidx.lifecycle.ViewModel
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import pdb.app.base.ui.BaseStateFragment
import unnamed.AppLog

/**
 * A page-state fragment (loading, empty, error around its content) of a signed-in user's screen;
 * [userContext] is that user.
 */
abstract class BaseUserFragment<T : ViewModel>(
    @LayoutRes layoutResId: Int,
    vm: Class<T>,
    activityModel: Boolean = false,
    /** Whether the screen's views are reported as seen (no report is sent here). */
    val shouldReportBuryView: Boolean = false,
) : BaseStateFragment<T>(layoutResId, vm, activityModel) {

    private var userVisible = false

    fun userContext(): UserContext = UserContext.current()

    /** Same as [userContext]. */
    val userService: UserContext get() = userContext()

    /** The screen's view model ([defaultViewModel]). */
    val viewModel: T get() = defaultViewModel

    /** Runs [block] in the view's lifecycle scope ([launch]). */
    fun launchOnLifecycle(block: suspend CoroutineScope.() -> Unit): Job = launch(block = block)

    /** Called when the page comes into view ([visible]) or leaves it: resume, pause, hide, show. */
    open fun onUserVisibleChanged(visible: Boolean) {
        AppLog.v(tag = "BaseUserFragment") { "${javaClass.simpleName} visible=$visible" }
    }

    private fun updateUserVisible() {
        val visible = isResumed && !isHidden
        if (visible != userVisible) {
            userVisible = visible
            onUserVisibleChanged(visible)
        }
    }

    override fun onResume() {
        super.onResume()
        updateUserVisible()
    }

    override fun onPause() {
        super.onPause()
        updateUserVisible()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        updateUserVisible()
    }
}
