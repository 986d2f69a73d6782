/*
 * Maps each upstream value to its cover URL by collecting upstream through a CoverUrlMapper.
 */
package pdb.app

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class CoverUrlFlow(private val upstream: Flow<Any?>) : Flow<Any?> {
    override suspend fun collect(collector: FlowCollector<Any?>) {
        this.upstream.collect(CoverUrlMapper(collector))
    }
}
