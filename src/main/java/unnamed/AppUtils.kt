/*
 * Shared Android helpers for window and navigation-bar setup, screen size and locale lookups,
 * lifecycle hooks, opening URLs, finding the visible root view and dimming popups. Most helpers
 * read the process-wide context from AppContextHolder, so they need it set before the first call.
 * Several lifecycle helpers keep the observer in a Ref so it can remove itself on ON_DESTROY,
 * after a single resume, or both. Screen size is computed once and cached for the life of the
 * process.
 */
package unnamed

import android.app.Activity
import android.content.ComponentName
import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.ColorStateList
import android.content.res.Configuration
import android.content.res.Resources
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.telephony.TelephonyManager
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.PopupWindow
import androidx.core.content.ContextCompat
import androidx.core.os.ConfigurationCompat
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.coroutineScope
import java.util.Locale
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.launch
import pdb.app.base.toast.AppToast
import pdb.app.base.toast.show as showText
import pdb.app.base.web.WebBrowserActivity
import pdb.app.wording.R
import unnamed.AppContext as AppContextHolder

/**
 * Lets content draw behind the system bars. If WindowCompat throws, the legacy layout flags are
 * added to the decor view's existing flags instead. The nav bar color is applied either way.
 */
fun Window.setImmersiveNavBar(color: Int = Color.TRANSPARENT) {
    try {
        WindowCompat.setDecorFitsSystemWindows(this, false)
    } catch (e: Throwable) {
        val oldFlags = decorView.systemUiVisibility
        val flags = oldFlags or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        decorView.systemUiVisibility = flags
        AppLog.w("Home", e.message ?: "immersionNavBar error")
    }

    navigationBarColor = color
}


fun Activity.applyNavBarColor(color: Int = Color.TRANSPARENT) {
    window.setImmersiveNavBar(color)
}

/**
 * Computed on first access and never refreshed, so later rotation or resizing does not change it.
 * Index 0 is read as width and index 1 as height.
 */
val screenSize: IntArray by lazy {
    ScreenMetrics.getScreenSize(AppContextHolder.get())
}

val screenWidth: Int get() = screenSize[0]

val screenHeight: Int get() = screenSize[1]

/**
 * Takes the first locale of the app's current configuration. Any exception, or a null entry, falls
 * back to the JVM default locale.
 */
fun getCurrentLocale(): Locale {
    return runCatching {
        ConfigurationCompat.getLocales(AppContextHolder.get().resources.configuration)[0]
    }.getOrNull() ?: Locale.getDefault()
}

/**
 * Lower-cased language of the app's first configured locale. Yields an empty string when the
 * lookup fails or has no locale.
 */
fun getLanguageCode() = runCatching {
    ConfigurationCompat.getLocales(AppContextHolder.get().resources.configuration)[0]?.language?.lowercase()
}.getOrNull() ?: ""

/**
 * Prefers the country of the system (not app) configuration's first locale. The block passed to
 * orElse tries, in order: the SIM or network country, the app configuration's first locale, then
 * the JVM default.
 */
fun getDeviceCountry(): String {
    return ConfigurationCompat
        .getLocales(Resources.getSystem().configuration)
        .takeIf { !it.isEmpty }
        ?.get(0)?.country.orElse {
            getPhoneCountry(AppContextHolder.get())
                ?: AppContextHolder.get().resources.configuration.locales.get(0)?.country
                ?: Locale.getDefault().country
        }
}

/**
 * Returns an upper-case two-letter ISO code or null. The network country is checked only when the
 * SIM has no two-letter code and the phone is not CDMA. A SIM code of "RU" yields null without
 * trying the network. Any exception, such as a missing telephony service, also yields null.
 */
private fun getPhoneCountry(context: Context): String? {
    var country: String? = null
    try {
        val manager = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
        val simCountry = manager.simCountryIso
        if (simCountry != null && simCountry.length == 2) { // SIM country code is available
            country = simCountry.uppercase(Locale.US)
            if (country.equals("RU", ignoreCase = true)) {
                country = null
            }
        } else if (manager.phoneType != TelephonyManager.PHONE_TYPE_CDMA) { // not a CDMA phone
            val networkCountry = manager.networkCountryIso
            if (networkCountry != null && networkCountry.length == 2) { // network country code is available
                country = networkCountry.uppercase(Locale.US)
                if (country.equals("RU", ignoreCase = true)) {
                    country = null
                }
            }
        }
    } catch (e: Exception) {
    }
    return country
}

inline fun isMainThread(): Boolean = Looper.myLooper() == Looper.getMainLooper()

inline val Context.isDarkMode: Boolean
    get() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_YES

inline fun Context.hasPermission(permission: String): Boolean =
    ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED

fun Lifecycle.observer(action: (Lifecycle.Event) -> Unit) {
    // The observer needs a reference to itself to unregister. It is stored before addObserver,
    // because addObserver can dispatch catch-up events at once.
    val observerRef = Ref.ObjectRef<LifecycleEventObserver?>()
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            observerRef.element?.let { removeObserver(it) }
        }

        // Runs for every event, including ON_DESTROY after the observer has been removed.
        action(event)
    }

    observerRef.element = observer
    addObserver(observer)
}

/**
 * Example with dp(16) = 32 px: 0 becomes 32, 40 stays 40, and 20 becomes 20 + dp(12). Negative
 * input still gets dp(16) added.
 */
fun addDefaultPadding(default: Int): Int {
    if (default <= 0) return default + DimenUtils.dp(16, AppContextHolder.get())
    if (default > DimenUtils.dp(16, AppContextHolder.get())) return default

    return default + DimenUtils.dp(12, AppContextHolder.get())
}

fun Context.getMinScreenSize(): Int {
    return minOf(resources.displayMetrics.widthPixels, resources.displayMetrics.heightPixels)
}

/**
 * Returns the root to attach views to, plus whether that root is the activity's own decor view.
 * With dialogOnly, only DialogFragment children are followed. A dialog's window is used when the
 * innermost match, or else the top fragment, is a DialogFragment and its window exists.
 */
fun Activity.findRootView(dialogOnly: Boolean = true, checkFragments: Boolean = true): Pair<ViewGroup, Boolean> {
    if (!checkFragments) return Pair(window.decorView as ViewGroup, true)
    val root: View = if (this is FragmentActivity) {
        supportFragmentManager
            .fragments
            .toList()
            .findLast { it.view != null && it.isResumed && it.isVisible }
            ?.let { currentFragment: Fragment ->
                // descend through the child fragments to the innermost matching one
                var curr: Fragment? = currentFragment
                var innermost: Fragment? = null
                // Each pass looks at the previous match's children. The loop ends when a level has
                // no match, keeping the deepest match found.
                while (curr != null) {
                    curr = curr.childFragmentManager
                        .fragments
                        .findLast { f -> (!dialogOnly || f is DialogFragment) && f.view != null }
                    if (curr != null) innermost = curr
                }

                val exRoot = if (innermost is DialogFragment) {
                    innermost.dialog?.window?.decorView ?: window.decorView
                } else if (currentFragment is DialogFragment) {
                    currentFragment.dialog?.window?.decorView ?: window.decorView
                } else {
                    window.decorView
                }

                exRoot
            } ?: window.decorView
    } else window.decorView
    return Pair(root as ViewGroup, root == window.decorView)
}

/**
 * Empty URLs are ignored. inAppBrowser bypasses intent resolution entirely.
 */
fun openUrl(context: Context, url: String, pickApp: Boolean = false, inAppBrowser: Boolean = false) {
    if (url.isEmpty()) return

    if (inAppBrowser) {
        WebBrowserActivity.launch(context, url)
        return
    }

    val uri = Uri.parse(url)
    val openIntent = Intent(Intent.ACTION_VIEW, uri)
    // The extra is set only when not picking an app. It is not copied onto the explicit intent
    // built in the pickApp branch.
    if (!pickApp) openIntent.putExtra("com.android.browser.application_id", context.packageName)

    try {
        if (url.startsWith("https://play.google.com/store")) {
            openIntent.setPackage("com.android.vending")
        }
        if (context !is Activity) {
            // Starting an activity from a non-Activity context requires a new task.
            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }
        if (pickApp) {
            // open the url with the first app other than this one
            val otherAppsIntent = context.packageManager
                .queryIntentActivities(openIntent, PackageManager.MATCH_ALL)
                .filter { it.activityInfo.packageName != context.packageName }
                .map { info ->
                    Intent(Intent.ACTION_VIEW).apply {
                        data = uri
                        // Copies the new-task flag added above, so the explicit intent can also
                        // start from a non-Activity context.
                        flags = openIntent.flags
                        component = ComponentName(info.activityInfo.packageName, info.activityInfo.name)
                    }
                }.firstOrNull()

            if (otherAppsIntent == null) {
                AppToast.showText(context.getString(R.string.common_error_state))
            } else {
                context.startActivity(otherAppsIntent)
            }
        } else {
            context.startActivity(openIntent)
        }
    } catch (e: Throwable) {
        AppLog.e(message = "viewURL $url")
        AppLog.error(throwable = e)
    }
}

/** Opens [url] outside the app, in the browser or the app that handles it. */
fun Context.openInBrowser(url: String) = openUrl(this, url)

/**
 * Runs immediately when already destroyed. Otherwise it fires once on the next ON_DESTROY.
 */
fun Lifecycle.doOnDestroy(action: () -> Unit) {
    if (currentState == Lifecycle.State.DESTROYED) {
        action()
        return
    }
    if (isMainThread()) {
        addDestroyObserver(action)
    } else {
        // observers are added on the main thread
        coroutineScope.launch {
            addDestroyObserver(action)
        }
    }
}

private fun Lifecycle.addDestroyObserver(action: () -> Unit) {
    val observerRef = Ref.ObjectRef<LifecycleEventObserver?>()
    val observer = LifecycleEventObserver { _, event ->
        if (event == Lifecycle.Event.ON_DESTROY) {
            // Removal happens before the action, so the action runs at most once.
            observerRef.element?.let { removeObserver(it) }
            action()
        }
    }
    observerRef.element = observer
    addObserver(observer)
}

/**
 * With once and already resumed, the action runs synchronously and no observer is kept. Otherwise
 * the observer is returned so the caller can remove it. If the lifecycle is currently resumed,
 * addObserver's catch-up dispatch runs the action right away. Without once, the action runs on
 * every resume until ON_DESTROY.
 */
fun Lifecycle.doOnResume(once: Boolean = false, action: () -> Unit): LifecycleEventObserver? {
    if (currentState == Lifecycle.State.DESTROYED) return null
    if (currentState == Lifecycle.State.RESUMED && once) {
        action()
        return null
    }
    val observerRef = Ref.ObjectRef<LifecycleEventObserver?>()
    val observer = LifecycleEventObserver { _, event ->
        when (event) {
            Lifecycle.Event.ON_RESUME -> {
                action()

                if (once) observerRef.element?.let { removeObserver(it) }
            }
            Lifecycle.Event.ON_DESTROY -> {
                observerRef.element?.let { removeObserver(it) }
            }
            else -> {}
        }
    }
    observerRef.element = observer
    addObserver(observer)
    return observerRef.element
}

/**
 * Unwraps nested ContextWrappers until an Activity is found. Returns null when the chain ends
 * without one, as for the application context.
 */
fun Context.getActivity(): Activity? {
    var c: Context = this
    while (c is ContextWrapper) {
        if (c is Activity) return c

        c = c.baseContext
    }

    return null
}

/**
 * Must run while the popup is showing, since its window view and layout params exist only then. A
 * positive amount sets FLAG_DIM_BEHIND; zero or below clears it. The window manager is then asked
 * to re-apply the params.
 */
fun PopupWindow.setPopupDimAmount(dimAmount: Float = 0.3f) {
    if (!isShowing) throw RuntimeException("should call after method show() or in onShowEnd()")
    val windowView = getPopupRootView() ?: return
    val lp = windowView.layoutParams as WindowManager.LayoutParams
    if (dimAmount > 0f) {
        lp.flags = lp.flags or WindowManager.LayoutParams.FLAG_DIM_BEHIND
        lp.dimAmount = dimAmount
    } else {
        lp.flags = lp.flags and WindowManager.LayoutParams.FLAG_DIM_BEHIND.inv()
        lp.dimAmount = dimAmount
    }

    val context = contentView.context
    val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    windowManager.updateViewLayout(windowView, lp)
}


/**
 * Assumes one extra wrapper level between the content view and the popup window's view when a
 * background is set. A missing parent or failed cast returns null instead of throwing.
 */
fun PopupWindow.getPopupRootView(): View? {
    val rootView = try {
        if (background == null) {
            contentView.parent as View
        } else {
            contentView.parent.parent as View
        }
    } catch (e: Exception) {
        null
    }
    return rootView
}

/**
 * Wraps a single color as a state list used for every state.
 */
fun ColorStateList(color: Int): ColorStateList = ColorStateList.valueOf(color)
