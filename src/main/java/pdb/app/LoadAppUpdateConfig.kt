/*
 * Collects the current user's configs after z() as AppUpdateConfig values and runs CheckAppUpdate
 * on each one.
 */
package pdb.app

import kotlinx.coroutines.flow.collectLatest
import pdb.app.common.UserContext
import unnamed.z
import pdb.app.common.userConfigs

class LoadAppUpdateConfig {
    suspend operator fun invoke() {
        val userConfigFlow =
            UserContext.current()
                .userConfigs()
                .z()

        val checkAppUpdateAction = CheckAppUpdate()
        val configFlow = AppUpdateConfigFlow(userConfigFlow)
        // collectLatest cancels an update check that is still running when a newer config arrives.
        configFlow
            .collectLatest(checkAppUpdateAction::invoke)
    }
}
