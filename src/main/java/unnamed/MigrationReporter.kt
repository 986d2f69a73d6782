package unnamed

import android.os.Bundle
import kotlinx.coroutines.flow.StateFlow

/**
 * Reports an install or upgrade: App.onCreate hands it the stored version code and the new one
 * once per version; a stored 0 is a fresh install. The event goes to analytics.
 */
object MigrationReporter {

    fun report(versions: StateFlow<Pair<Int, Int>>) {
        val (from, to) = versions.value
        val params = Bundle().apply {
            putInt("from_version", from)
            putInt("to_version", to)
        }
        AnalyticsProvider.analytics(FirebaseHolder)
            .logEvent(if (from == 0) "app_install" else "app_update", params)
    }
}
