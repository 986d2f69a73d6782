/*
 * Exposes a UserConfigs flow as an AppUpdateConfig flow: each collection subscribes upstream
 * through an AppUpdateConfigFilter wrapped around the caller's collector.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.AppUpdateConfig
import pdb.app.network.UserConfigs

class AppUpdateConfigFlow(
    private val upstream: Flow<UserConfigs>
) : Flow<AppUpdateConfig> {
    override suspend fun collect(collector: FlowCollector<AppUpdateConfig>) {
        upstream.collect(
            AppUpdateConfigFilter(collector)
        )
    }
}
