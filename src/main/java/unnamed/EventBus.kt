package unnamed

import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow

/**
 * App-wide event bus: any screen [post]s an event object (a like, a follow, a removed post...) and
 * every coroutine that [collect]s at that moment receives it. Events are not replayed to later
 * collectors; a slow collector loses the oldest of more than [BUFFER] pending events.
 */
object EventBus {

    private const val BUFFER = 64

    @PublishedApi
    internal val events = MutableSharedFlow<Any>(
        extraBufferCapacity = BUFFER,
        onBufferOverflow = BufferOverflow.DROP_OLDEST,
    )

    /** The events as a flow, for flow operators. */
    fun events(): SharedFlow<Any> = events.asSharedFlow()

    /** Sends [event] to every current collector; callable from any thread. */
    fun post(event: Any) {
        events.tryEmit(event)
    }

    /** Suspends for as long as the caller's scope lives, handing every event to [onEvent]. */
    suspend fun collect(onEvent: suspend (Any) -> Unit): Nothing = events.collect { onEvent(it) }

    /** Like [collect], for the events of type [T] only. */
    suspend inline fun <reified T : Any> subscribe(crossinline onEvent: (T) -> Unit): Nothing =
        events.collect { if (it is T) onEvent(it) }
}
