package unnamed

import android.content.Context

/**
 * The app's entry to Firebase (crash reports and analytics), in the manner of Firebase's `Firebase`
 * object: [CrashlyticsProvider] and [AnalyticsProvider] take it. The Firebase SDKs the app used are
 * not served to this build, so these are plain stand-ins that send nothing anywhere: crash keys and
 * non-fatals stay in memory and events go to Logcat. [PlatformInit] initialises it with the app.
 */
object FirebaseHolder {

    @Volatile
    var appContext: Context? = null
        private set

    fun initialize(context: Context) {
        appContext = context.applicationContext
    }
}
