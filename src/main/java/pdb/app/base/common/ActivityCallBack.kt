/*
 * Turns ActivityLifecycleCallbacks into two optional lambdas, one for creation and one for
 * destruction. Events that arrive before a lambda is set are dropped.
 */
package pdb.app.base.common

import android.app.Activity
import android.app.Application
import android.os.Bundle

/**
 * Activity lifecycle callbacks set with lambdas: register one with
 * Application.registerActivityLifecycleCallbacks and set the events of interest.
 */
open class ActivityCallBack : Application.ActivityLifecycleCallbacks {

    private var onCreated: ((Activity) -> Unit)? = null
    private var onDestroyed: ((Activity) -> Unit)? = null

    /**
     * Each call replaces the earlier block, so only the block set last runs.
     */
    fun setOnCreated(block: (Activity) -> Unit) {
        onCreated = block
    }

    fun setOnDestroyed(block: (Activity) -> Unit) {
        onDestroyed = block
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        onCreated?.invoke(activity)
    }

    /**
     * Start, resume, pause, stop and state saving do nothing here; subclasses may override them
     * because the class is open.
     */
    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        onDestroyed?.invoke(activity)
    }
}
