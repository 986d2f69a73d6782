package unnamed

import android.content.pm.ApplicationInfo

/** Ad settings of this build. */
object AdsConfig {

    /**
     * Whether ads run in test mode: true for a debuggable build, where App.onCreate registers the
     * test device with the ad SDK so that only test ads are served.
     */
    fun isDebug(): Boolean =
        (AppContext.get().applicationInfo.flags and ApplicationInfo.FLAG_DEBUGGABLE) != 0
}
