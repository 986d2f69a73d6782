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

    /** Same as [SystemBars.statusBarHeight]. */
    fun statusBarHeight(): Int = SystemBars.statusBarHeight()
}

typealias StatusBarUtils = StatusBarHelper
