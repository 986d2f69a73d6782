/*
 * Passes the given AppUpdateConfig to AppUpdateChecker.checkForUpdate when invoked.
 */
package pdb.app

import pdb.app.common.update.AppUpdateChecker
import pdb.app.network.AppUpdateConfig

class CheckAppUpdate {
    suspend operator fun invoke(config: AppUpdateConfig) {
        AppUpdateChecker
            .checkForUpdate(config)
    }
}
