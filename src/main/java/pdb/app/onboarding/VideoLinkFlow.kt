/*
 * Flow of IRL feature video links, made by collecting the config flow through a VideoLinkEmitter
 * that wraps each collector.
 */
package pdb.app.onboarding

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.network.UserConfigs

class VideoLinkFlow(val upstream: Flow<UserConfigs>) : Flow<String?> {
    override suspend fun collect(collector: FlowCollector<String?>) {
        upstream.collect(collector = VideoLinkEmitter(collector))
    }
}
