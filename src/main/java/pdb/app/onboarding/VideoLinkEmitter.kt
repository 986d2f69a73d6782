/*
 * Forwards each UserConfigs value downstream as its IRL feature video link, or as null when the
 * URL config is missing.
 */
package pdb.app.onboarding

import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.UserConfigs

class VideoLinkEmitter(val collector: FlowCollector<String?>) : FlowCollector<UserConfigs> {
    override suspend fun emit(value: UserConfigs) {
        collector.emit(value.urlConfig?.irlFeatureVideoLink)
    }
}
