package unnamed

import android.app.Application

/** The application, for code that needs a context outside any screen. */
val app: Application get() = AppContext.get()

/** Logs an analytics event [name] with its [detail] text under "detail". */
fun trackEvent(name: String, detail: () -> String) {
    Analytics.track(name) { putString("detail", detail()) }
}
