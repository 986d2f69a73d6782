// Stand-in for the store's in-app review flow (Google Play In-App Review, which needs the Play
// Store on the device and is not served here): no store is reached and nothing is sent. Each
// launch is counted and shown as a short notice over the activity, as the store's own review card
// would be.
package pdb.stub.review

import android.app.Activity
import android.util.Log
import android.widget.Toast

object StoreReviewStandIn {

    /** How many times the review flow was launched in this process. */
    @Volatile
    var launches: Int = 0
        private set

    fun launchReviewFlow(activity: Activity) {
        launches++
        Log.i("StoreReviewStandIn", "review flow for ${activity.packageName} (stand-in, no store)")
        Toast.makeText(activity, "Store review (stand-in): no store here", Toast.LENGTH_SHORT).show()
    }
}
