package unnamed

import android.app.Activity
import android.content.Context
import android.content.res.Resources
import android.graphics.Color
import android.view.animation.Interpolator
import android.view.animation.PathInterpolator
import androidx.core.view.WindowCompat

/*
 * Screen size, system bars and shared interpolators. ScreenUtils, SystemBarUtils,
 * SystemBarHelper and BarInsets are import aliases of [SystemBars].
 */

/** The display height in pixels. */
fun getScreenHeight(): Int = Resources.getSystem().displayMetrics.heightPixels

/** The display width in pixels. */
fun getScreenWidth(): Int = Resources.getSystem().displayMetrics.widthPixels

/** Sizes of the system bars and the look of the bars of an activity's window. */
object SystemBars {
    private fun systemDimen(name: String): Int {
        val res = Resources.getSystem()
        val id = res.getIdentifier(name, "dimen", "android")
        return if (id != 0) res.getDimensionPixelSize(id) else 0
    }

    /** The status bar height in pixels (0 where the system does not define one). */
    fun statusBarHeight(): Int = systemDimen("status_bar_height")

    /** The navigation bar height in pixels (0 where the system does not define one). */
    fun navigationBarHeight(): Int = systemDimen("navigation_bar_height")

    /** Dark status bar icons when [light] (for a light background), light icons otherwise. */
    fun setLightStatusBar(activity: Activity, light: Boolean) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightStatusBars = light
    }

    /** Dark navigation bar buttons when [light], light buttons otherwise. */
    fun setLightNavBar(activity: Activity, light: Boolean) {
        val window = activity.window
        WindowCompat.getInsetsController(window, window.decorView).isAppearanceLightNavigationBars = light
    }

    /**
     * Draws [activity]'s content behind transparent status and navigation bars, with bar icons
     * that read on the theme: light icons for a dark theme, dark icons otherwise.
     */
    @Suppress("DEPRECATION")
    fun transparentStatusBarAndNavBar(activity: Activity, isDarkTheme: Boolean) {
        val window = activity.window
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.navigationBarColor = Color.TRANSPARENT
        setLightStatusBar(activity, !isDarkTheme)
        setLightNavBar(activity, !isDarkTheme)
    }
}

/** Interpolators shared by the app's animations. */
object Interpolators {
    /** The Material standard easing curve (fast out, slow in). */
    fun defaultInterpolator(): Interpolator = PathInterpolator(0.4f, 0f, 0.2f, 1f)
}

/** The size of the display of [context], width then height, in pixels. */
object ScreenMetrics {
    fun getScreenSize(context: Context): IntArray =
        context.resources.displayMetrics.run { intArrayOf(widthPixels, heightPixels) }
}
