package floatwindow

import kotlin.coroutines.CoroutineContext
import unnamed.CoroutineScope
import unnamed.DispatcherProvider
import unnamed.EmptyContext
import unnamed.ScopeJob
import unnamed.ScopeName
import unnamed.ScopeNames

/**
 * Per-view coroutine scope on the immediate main dispatcher, named with the next ScopeNames value.
 */
internal class FloatViewScope : CoroutineScope {
    override val coroutineContext: CoroutineContext = ScopeName(ScopeNames.next())
        .plus(ScopeJob())
        .plus(DispatcherProvider.main().immediate())
        .plus(EmptyContext.get())
}
