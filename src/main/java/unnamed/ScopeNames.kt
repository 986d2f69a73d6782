package unnamed

import java.util.concurrent.atomic.AtomicInteger

/**
 * Hands out distinct coroutine scope names ("FloatViewScope-1", "FloatViewScope-2"...), so each
 * floating view's coroutines can be told apart in debug output.
 */
object ScopeNames {
    private val counter = AtomicInteger()

    fun next(): String = "FloatViewScope-${counter.incrementAndGet()}"
}
