/*
 * Supplies a coroutine scope whose context joins a name, a job from JobFactory, the immediate main
 * dispatcher and one extra element; UserMatchView builds one on each attach and cancels it on
 * detach.
 */
package pdb.app.user.irl

import kotlinx.coroutines.CoroutineScope
import kotlin.coroutines.CoroutineContext
import unnamed.DispatcherProvider
import unnamed.FlowExtKt
import unnamed.JobFactory
import unnamed.ScopeExtras
import kotlinx.coroutines.CoroutineName

class CoroutineScopeHolder : CoroutineScope {

    override val coroutineContext: CoroutineContext =
        CoroutineName(
            FlowExtKt.defaultTag()
        ) + JobFactory.newJob() + DispatcherProvider.main().immediate + ScopeExtras.element()
}
