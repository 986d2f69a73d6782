/*
 * Launches the store's in-app review flow over the activity the context wraps, else
 * ActivityProvider's current one; with neither it only logs a warning.
 */
package unnamed

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import pdb.stub.review.StoreReviewStandIn

/** Starts the store's in-app review flow over the activity of [launch]'s context. */
object AppRating {

    fun launch(context: Context) {
        val activity = context.findActivity() ?: ActivityProvider.currentActivity()
        if (activity == null) {
            AppLog.w("AppRating", "no activity to launch the review flow over")
            return
        }
        StoreReviewStandIn.launchReviewFlow(activity)
    }

    private fun Context.findActivity(): Activity? {
        var c: Context? = this
        // Peels wrapper layers down to an Activity; a non-wrapper base ends the search with null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
