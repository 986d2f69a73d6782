package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * A request built by [RouteNavigator.build] for one path: the put* setters put extras, [withExtras]
 * writes any of them, [withFlags] sets and [addFlags] adds intent flags, [withOptions] sets the
 * activity options. [navigate] starts the screen, [toFragment] returns it as a Fragment with the
 * extras as its arguments, [navigateForResult] starts it for a result.
 */
class RouteRequest(val path: String) {
    val extras = Bundle()
    var flags = 0
        private set
    private var options: Bundle? = null

    fun putString(key: String, value: String?): RouteRequest = apply { extras.putString(key, value) }

    fun putParcelable(key: String, value: Parcelable?): RouteRequest = apply { extras.putParcelable(key, value) }

    fun putBoolean(key: String, value: Boolean): RouteRequest = apply { extras.putBoolean(key, value) }

    fun putInt(key: String, value: Int): RouteRequest = apply { extras.putInt(key, value) }

    fun putBundle(key: String, value: Bundle?): RouteRequest = apply { extras.putBundle(key, value) }

    fun withExtras(block: (Bundle) -> Unit): RouteRequest = apply { block(extras) }

    fun withFlags(flags: Int): RouteRequest = apply { this.flags = flags }

    fun addFlags(flags: Int): RouteRequest = apply { this.flags = this.flags or flags }

    fun withOptions(options: Bundle?): RouteRequest = apply { this.options = options }

    /** The intent that starts this path's page, or null when its screen is not loadable. */
    fun intent(context: Context): Intent? {
        val cls = RouteNavigator.resolve(path, page = true) ?: return null
        if (!Activity::class.java.isAssignableFrom(cls)) {
            AppLog.warn(tag = RouteNavigator.TAG, message = "$path needs a host activity for ${cls.name}")
            return null
        }
        return Intent(context, cls).putExtras(extras).addFlags(flags)
    }

    /** Starts the screen from the current activity, else from the application in a new task. */
    fun navigate(): Boolean {
        val context: Context = ActivityProvider.currentActivity() ?: AppContext.get()
        val intent = intent(context) ?: return false
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return runCatching { context.startActivity(intent, options) }
            .onFailure { AppLog.error(RouteNavigator.TAG, it) }.isSuccess
    }

    fun toFragment(): Fragment? {
        val cls = RouteNavigator.resolve(path, page = false) ?: return null
        return runCatching { (cls.getDeclaredConstructor().newInstance() as Fragment).also { it.arguments = Bundle(extras) } }
            .onFailure { AppLog.error(RouteNavigator.TAG, it) }.getOrNull()
    }

    fun navigateForResult(activity: Activity, requestCode: Int): Boolean {
        val intent = intent(activity) ?: return false
        activity.startActivityForResult(intent, requestCode, options)
        return true
    }

    /** For a result to [fragment] when given, else to [context]'s activity (else a plain start). */
    fun navigateForResult(context: Context, fragment: Fragment?, requestCode: Int): Boolean {
        val intent = intent(context) ?: return false
        val activity = context.getActivity()
        when {
            fragment != null -> fragment.startActivityForResult(intent, requestCode, options)
            activity != null -> activity.startActivityForResult(intent, requestCode, options)
            else -> context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options)
        }
        return true
    }
}
