/*
 * Flow wrapper that checks the view's visibility at each emission, not at collection start, by
 * routing collection through VisibleFilterCollector.
 */
package pdb.app.user

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.base.wigets.PBDTextView

/**
 * 可见过滤
 */
internal class VisibleFilterFlow(
    internal val flow: Flow<Any>,
    internal val visibleView: PBDTextView
) : Flow<Any> {
    override suspend fun collect(collector: FlowCollector<Any>) {
        flow.collect(VisibleFilterCollector(collector, visibleView))
    }
}
