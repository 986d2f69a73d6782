package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map
import kotlinx.coroutines.flow.onStart
import kotlinx.coroutines.flow.retryWhen
import java.util.concurrent.atomic.AtomicInteger

/**
 * Flow and list helpers kept under their Java facade name: result flows with load states, list
 * comparison and coroutine scope tags.
 */
object FlowExtKt {

    private val scopeCounter = AtomicInteger()

    /**
     * Wraps each value of [flow] in a [Resource]: LOADING first, then SUCCESS for each value, and
     * ERROR (without data) when the flow fails, after which [flow] is collected again.
     */
    @JvmStatic
    fun <T> asResultFlow(flow: Flow<T>): Flow<Resource<T>> =
        flow.map { Resource(AdLoadState.SUCCESS, it) }
            .retryWhen { _, _ -> emit(Resource(AdLoadState.ERROR)); true }
            .onStart { emit(Resource(AdLoadState.LOADING)) }

    /**
     * Whether [old] and [new] have the same size and [same] holds for every pair at one index.
     */
    @JvmStatic
    fun <T> isSameList(old: List<T>, new: List<T>, same: (T, T) -> Boolean): Boolean {
        if (old === new) return true
        if (old.size != new.size) return false
        return old.indices.all { same(old[it], new[it]) }
    }

    /** A tag for a new coroutine scope, unique in the process: `scope-1`, `scope-2`... */
    @JvmStatic
    fun defaultTag(): String = "scope-" + scopeCounter.incrementAndGet()
}
