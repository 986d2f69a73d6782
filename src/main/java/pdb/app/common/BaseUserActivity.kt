package pdb.app.common

import android.os.Bundle
import androidx.core.view.WindowCompat
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseActivity
import unnamed.AppLog

/**
 * An activity only a signed-in user may see. With a user, [onCreateContent] builds the screen;
 * without one the activity routes to login and finishes. [barTranslucent] draws the content under
 * the status bar, [barFloat] also under the navigation bar; [enabledHeader] shows the top bar.
 */
abstract class BaseUserActivity(
    private val enabledHeader: Boolean = false,
    private val barTranslucent: Boolean = false,
    private val barFloat: Boolean = false,
) : BaseActivity(needLogin = true, showTopBar = enabledHeader) {

    private var user: UserContext? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (barTranslucent || barFloat) {
            WindowCompat.setDecorFitsSystemWindows(window, false)
        }
        val current = UserContext.currentOrNull()
        if (current == null) {
            AppLog.w("PDB_LOGIN", "${javaClass.simpleName} needs a signed-in user")
            Router.toLogin()
            finish()
            return
        }
        user = current
        onCreateContent(savedInstanceState)
    }

    /** Builds the screen; called from onCreate once a signed-in user is known. */
    protected abstract fun onCreateContent(savedInstanceState: Bundle?)

    /** The user this activity was opened for. */
    fun userContext(): UserContext = user ?: UserContext.current()
}
