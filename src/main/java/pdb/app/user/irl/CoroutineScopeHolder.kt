package pdb.app.user.irl

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import unnamed.DispatcherProvider
import unnamed.FlowExtKt
import unnamed.JobFactory
import unnamed.ScopeExtras
import unnamed.ScopeTag

/**
 * Main-thread scope. It builds its context once, at construction, so every instance gets its own
 * job.
 */
class CoroutineScopeHolder : CoroutineScope {

    override val coroutineContext: CoroutineContext =
        ScopeTag(
            FlowExtKt.defaultTag()
        ) + JobFactory.newJob() + DispatcherProvider.main().immediate + ScopeExtras.element()
}
