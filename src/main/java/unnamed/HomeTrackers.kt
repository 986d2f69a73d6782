package unnamed

import android.app.Activity
import android.os.SystemClock
import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/*
 * Home's small helpers: the analytics trackers it starts, its feature flags and debug settings,
 * and the padding a view had before window insets were applied.
 */

/** Logs "first_home_open" once per install, the first time home is shown. */
class FirstLaunchTracker(activity: Activity) {
    init {
        if (!LocalPrefs.instance().getBoolean(KEY)) {
            LocalPrefs.instance().putBoolean(KEY, true)
            Analytics.track("first_home_open")
        }
    }

    fun dispose() {}

    private companion object {
        const val KEY = "first_home_open_tracked"
    }
}

/** Logs a "home_session" event with its length in seconds each time home goes to the background. */
class SessionTracker(activity: Activity) {
    private val lifecycle: Lifecycle? = (activity as? LifecycleOwner)?.lifecycle
    private var startedAt = 0L
    private val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_START -> startedAt = SystemClock.elapsedRealtime()
            Lifecycle.Event.ON_STOP -> if (startedAt > 0) {
                val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
                startedAt = 0
                Analytics.track("home_session") { putLong("seconds", seconds) }
            }
            else -> {}
        }
    }

    init {
        lifecycle?.addObserver(observer)
    }

    fun dispose() {
        lifecycle?.removeObserver(observer)
    }
}

/** Feature flags (set from the Tweaks screen's preferences). */
object FlagsHelper {
    /** Whether activities save their fragment and view state; on unless turned off. */
    fun isSaveStateEnabled(): Boolean = tweakPrefs().getBoolean("save_state_enabled", true)
}

/** Debug settings of the Tweaks screen; null when a setting was never set. */
object Settings {
    /** Start onboarding on home even when the server does not ask for it. */
    fun forceOnboarding(): Boolean? =
        tweakPrefs().takeIf { it.contains("force_onboarding") }?.getBoolean("force_onboarding", false)
}

private fun tweakPrefs() = AppContext.get().let {
    it.getSharedPreferences("${it.packageName}_preferences", Activity.MODE_PRIVATE)
}

/** A view's padding before window insets were added to it. */
data class InitialPadding(val left: Int, val top: Int, val right: Int, val bottom: Int) {
    companion object {
        fun of(view: View) = InitialPadding(view.paddingLeft, view.paddingTop, view.paddingRight, view.paddingBottom)
    }
}
