/*
 * Maps a user-info flow to onboarding states by collecting through a UserOnboardingMapper.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class UserOnboardingFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        this.upstream.collect(UserOnboardingMapper(collector))
    }
}
