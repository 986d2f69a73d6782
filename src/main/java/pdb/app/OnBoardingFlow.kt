/*
 * Wraps each collector in an OnBoardingFilter for userId, so only states needing onboarding reach
 * it.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class OnBoardingFlow(
    private val upstream: Flow<Any?>,
    private val userId: String
) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        this.upstream.collect(OnBoardingFilter(collector, userId))
    }
}
