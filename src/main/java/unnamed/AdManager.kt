package unnamed

import android.app.Activity
import android.view.ViewGroup

/** The ads stand-in: no ad network, so a banner container stays empty. */
class AdManager private constructor() {
    fun showBanner(activity: Activity, container: ViewGroup) {}

    companion object {
        private val INSTANCE = AdManager()

        fun instance(): AdManager = INSTANCE
    }
}
