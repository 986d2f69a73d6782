package pdb.app.common

import android.os.Bundle
import android.view.View
import android.view.WindowInsets
import android.view.ViewGroup
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseActivity
import unnamed.AppLog
import unnamed.InitialPadding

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
            contentLayout?.let { content ->
                ViewCompat.setOnApplyWindowInsetsListener(content) { _, insets ->
                    applyTopPadding(insets.getInsets(WindowInsetsCompat.Type.statusBars()).top)
                    insets
                }
            }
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
        val content = findViewById<View>(android.R.id.content) ?: return
        val initialPadding = InitialPadding.of(content)
        content.setOnApplyWindowInsetsListener { view, insets ->
            applyInsets(view, insets, initialPadding)
            insets
        }
    }

    /**
     * Pads the content [view] for the system bars it is drawn under ([barTranslucent]: the status
     * bar, [barFloat]: also the navigation bar), on top of its [initialPadding].
     */
    open fun applyInsets(view: View, windowInsets: WindowInsets, initialPadding: InitialPadding) {
        val bars = WindowInsetsCompat.toWindowInsetsCompat(windowInsets, view)
            .getInsets(WindowInsetsCompat.Type.systemBars())
        view.setPadding(
            initialPadding.left,
            initialPadding.top + if (barTranslucent || barFloat) bars.top else 0,
            initialPadding.right,
            initialPadding.bottom + if (barTranslucent || barFloat) bars.bottom else 0,
        )
    }

    /** Builds the screen; called from onCreate once a signed-in user is known. */
    protected abstract fun onCreateContent(savedInstanceState: Bundle?)

    /** The container the screen's fragment is put in. */
    val contentLayout: ViewGroup?
        get() = findViewById(fragmentContainerId)

    /**
     * Told the status bar's height ([topPadding]) when the content is drawn under it
     * ([barTranslucent]); [applyInsets] has already padded the content for it.
     */
    open fun applyTopPadding(topPadding: Int) {}

    /** The user this activity was opened for. */
    fun userContext(): UserContext = user ?: UserContext.current()
}
