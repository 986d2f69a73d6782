/*
 * Activity with the header enabled whose content step hands a new PDBPageIntroduceFragment to
 * navigateTo, using the inherited container id.
 */
package pdb.app.user.pdbpage

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.common.BaseUserActivity
import unnamed.navigateTo as showFragment

@StabilityInferred(parameters = 1)
class ManagerPDBPageActivity: BaseUserActivity(
    enabledHeader = true
) {
    override fun onCreateContent(savedInstanceState: Bundle?) {
        // The bundle is not checked, so each call creates a fresh fragment, even when
        // savedInstanceState is non-null.
        showFragment(
            fragment = PDBPageIntroduceFragment(),
            containerId = fragmentContainerId,
            tag = null
        )
    }

}
