package unnamed

import android.app.Activity
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.app.AppCompatActivity
import java.util.WeakHashMap

/**
 * The app's banner: a [BannerAdController] (AppLovin MAX) in the screen's container. This build
 * has no SDK key or ad unit and no remote config turns the banner on, so no ad is loaded.
 */
class AdManager private constructor() {
    private val banners = WeakHashMap<Activity, BannerAdController>()

    /** One banner per screen: a later call (each resume) finds it already attached. */
    fun showBanner(activity: Activity, container: ViewGroup) {
        if (activity !is AppCompatActivity || container !is FrameLayout || banners.containsKey(activity)) return
        banners[activity] = BannerAdController(activity).apply { attachTo(container) }
    }

    /** Home's banner, as [showBanner]. */
    fun attach(activity: Activity, container: ViewGroup) = showBanner(activity, container)

    companion object {
        private val INSTANCE = AdManager()

        val instance: AdManager get() = INSTANCE

        fun instance(): AdManager = INSTANCE
    }
}

/** Whether ads show: not to a premium (ad-free) user. */
fun isEnabled(): Boolean = !UserState.isAdFree()
