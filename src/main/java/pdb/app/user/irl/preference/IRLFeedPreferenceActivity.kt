/*
 * Hosts the IRL feed preference screen: when content is created, it adds a new
 * IRLFeedPreferenceFragment with no arguments.
 */
package pdb.app.user.irl.preference

import android.os.Bundle
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.common.BaseUserActivity
import unnamed.addContentFragment

@StabilityInferred(parameters = 1)
class IRLFeedPreferenceActivity : BaseUserActivity(true) {
    override fun onCreateContent(savedInstanceState: Bundle?) {
        addContentFragment(IRLFeedPreferenceFragment(), args = null)
    }
}
