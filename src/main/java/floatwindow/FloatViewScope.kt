/*
 * Supplies the coroutine context for float views: a name from ScopeNames, a SupervisorJob so one
 * failing child does not cancel its siblings, and the immediate main dispatcher.
 */
package floatwindow

import kotlin.coroutines.CoroutineContext
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import unnamed.DispatcherProvider
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.CoroutineName
import unnamed.ScopeNames

internal class FloatViewScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = CoroutineName(ScopeNames.next())
        .plus(SupervisorJob())
        .plus(DispatcherProvider.main().immediate)
        .plus(EmptyCoroutineContext)
}
