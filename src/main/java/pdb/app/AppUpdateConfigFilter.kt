/*
 * Unwraps each emitted UserConfigs into its appUpdateConfig and forwards it downstream, dropping
 * any value whose config is null.
 */
package pdb.app

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.AppUpdateConfig
import pdb.app.network.UserConfigs

class AppUpdateConfigFilter(
    private val downstream: FlowCollector<AppUpdateConfig>
) : FlowCollector<UserConfigs> {
    override suspend fun emit(value: UserConfigs) {
        val config = value.appUpdateConfig
        if (config != null) {
            downstream.emit(config)
        }
    }
}
