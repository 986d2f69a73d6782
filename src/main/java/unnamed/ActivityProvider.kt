package unnamed

import android.app.Activity
import android.app.Application
import android.os.Bundle
import java.util.concurrent.CopyOnWriteArrayList

/**
 * Tracks the app's live activities through activity lifecycle callbacks (registered by
 * [AppContext.attach]). [currentActivity] is the last one resumed that is not yet destroyed, or
 * null before any activity starts.
 */
object ActivityProvider : Application.ActivityLifecycleCallbacks {

    // Oldest first; the current activity is the last element.
    private val activities = CopyOnWriteArrayList<Activity>()
    private var registeredOn: Application? = null

    @Synchronized
    internal fun register(app: Application) {
        if (registeredOn === app) return
        registeredOn?.unregisterActivityLifecycleCallbacks(this)
        // Activities of an earlier application instance are not this one's.
        activities.clear()
        app.registerActivityLifecycleCallbacks(this)
        registeredOn = app
    }

    fun currentActivity(): Activity? =
        activities.lastOrNull { !it.isFinishing && !it.isDestroyed } ?: activities.lastOrNull()

    private fun moveToTop(activity: Activity) {
        activities.remove(activity)
        activities.add(activity)
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) = moveToTop(activity)

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) = moveToTop(activity)

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        activities.remove(activity)
    }
}
