package unnamed

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Parcelable
import androidx.fragment.app.Fragment

/**
 * A request built by [l06.d] for one path: the setters put extras (A string, z parcelable,
 * t boolean, w int, u bundle, i any bundle write), v sets and g adds intent flags, y sets the
 * activity options. r() starts the screen, h() returns it as a Fragment with the extras as its
 * arguments, q/s start it for a result.
 */
class sv3(val path: String) {
    val extras = Bundle()
    var flags = 0
        private set
    private var options: Bundle? = null

    fun A(key: String, value: String?): sv3 = apply { extras.putString(key, value) }

    fun z(key: String, value: Parcelable?): sv3 = apply { extras.putParcelable(key, value) }

    fun t(key: String, value: Boolean): sv3 = apply { extras.putBoolean(key, value) }

    fun w(key: String, value: Int): sv3 = apply { extras.putInt(key, value) }

    fun u(key: String, value: Bundle?): sv3 = apply { extras.putBundle(key, value) }

    fun i(block: (Bundle) -> Unit): sv3 = apply { block(extras) }

    fun v(flags: Int): sv3 = apply { this.flags = flags }

    fun g(flags: Int): sv3 = apply { this.flags = this.flags or flags }

    fun y(options: Bundle?): sv3 = apply { this.options = options }

    /** The intent that starts this path's page, or null when its screen is not loadable. */
    fun intent(context: Context): Intent? {
        val cls = l06.resolve(path, page = true) ?: return null
        if (!Activity::class.java.isAssignableFrom(cls)) {
            AppLog.warn(tag = l06.TAG, message = "$path needs a host activity for ${cls.name}")
            return null
        }
        return Intent(context, cls).putExtras(extras).addFlags(flags)
    }

    /** Starts the screen from the current activity, else from the application in a new task. */
    fun r(): Boolean {
        val context: Context = ActivityProvider.currentActivity() ?: AppContext.get()
        val intent = intent(context) ?: return false
        if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        return runCatching { context.startActivity(intent, options) }
            .onFailure { AppLog.error(l06.TAG, it) }.isSuccess
    }

    fun h(): Fragment? {
        val cls = l06.resolve(path, page = false) ?: return null
        return runCatching { (cls.getDeclaredConstructor().newInstance() as Fragment).also { it.arguments = Bundle(extras) } }
            .onFailure { AppLog.error(l06.TAG, it) }.getOrNull()
    }

    fun q(activity: Activity, requestCode: Int): Boolean {
        val intent = intent(activity) ?: return false
        activity.startActivityForResult(intent, requestCode, options)
        return true
    }

    /** For a result to [fragment] when given, else to [context]'s activity (else a plain start). */
    fun s(context: Context, fragment: Fragment?, requestCode: Int): Boolean {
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
