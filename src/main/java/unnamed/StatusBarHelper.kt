package unnamed

import android.app.Activity
import androidx.core.view.WindowInsetsControllerCompat

/** Status bar icon style of an activity. */
object StatusBarHelper {
    /** Light icons on a [dark] screen, dark icons otherwise. */
    fun applyStatusBarStyle(activity: Activity, dark: Boolean) {
        WindowInsetsControllerCompat(activity.window, activity.window.decorView)
            .isAppearanceLightStatusBars = !dark
    }

    /** Same as [applyStatusBarStyle]. */
    fun setLightStatusBar(activity: Activity, darkMode: Boolean) = applyStatusBarStyle(activity, darkMode)

    /** The height of the system status bar in pixels (0 when the system gives none). */
    fun statusBarHeight(): Int {
        val res = android.content.res.Resources.getSystem()
        val id = res.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) res.getDimensionPixelSize(id) else 0
    }
}

typealias StatusBarUtils = StatusBarHelper
