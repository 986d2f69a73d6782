package unnamed

import android.app.Application

/**
 * Holds the running [Application]. The app attaches itself once at start ([attach], called from
 * App.onCreate); from then on [get] hands it to code that has no context of its own. Attaching also
 * starts [ActivityProvider]'s tracking of the current activity.
 */
object AppContext {

    @Volatile
    private var application: Application? = null

    fun attach(app: Application) {
        if (application === app) return
        application = app
        ActivityProvider.register(app)
    }

    fun get(): Application =
        application ?: throw IllegalStateException("AppContext.attach(app) has not been called")
}
