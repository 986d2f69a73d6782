package unnamed

import android.app.Activity
import android.view.ViewGroup

/** The ads stand-in: no ad network, so a banner container stays empty. */
class AdManager private constructor() {
    fun showBanner(activity: Activity, container: ViewGroup) {}

    /** Home's banner: the container stays empty (no ad is loaded). */
    fun attach(activity: Activity, container: ViewGroup) = showBanner(activity, container)

    companion object {
        private val INSTANCE = AdManager()

        val instance: AdManager get() = INSTANCE

        fun instance(): AdManager = INSTANCE
    }
}
