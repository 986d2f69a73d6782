package unnamed

import android.app.Application

/** Start-up of the platform services (Firebase) that the crash reporter and analytics sit on. */
object PlatformInit {

    fun init(app: Application) {
        FirebaseHolder.initialize(app)
    }
}
