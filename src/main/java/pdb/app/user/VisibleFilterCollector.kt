/*
 * Forwards each emitted value downstream only while the text view is visible; others are dropped.
 */
package pdb.app.user

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import pdb.app.base.wigets.PBDTextView
import unnamed.Resource

/**
 * 可见过滤
 */
internal class VisibleFilterCollector(
    internal val collector: FlowCollector<Any>,
    internal val visibleView: PBDTextView
) : FlowCollector<Any> {
    override suspend fun emit(value: Any) {
        // Fails on non-Resource values even when hidden.
        value as Resource<*>

        if (visibleView.visibility == View.VISIBLE) {
            collector.emit(value)
        }
    }
}
