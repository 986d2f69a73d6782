package unnamed

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Calls [onEvent] with every event of this lifecycle from now until it is destroyed (the
 * ON_DESTROY event included); returns the observer so a caller can remove it earlier.
 */
fun Lifecycle.observeEvent(onEvent: (Lifecycle.Event) -> Unit): LifecycleEventObserver {
    val observer = object : LifecycleEventObserver {
        override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
            onEvent(event)
            if (event == Lifecycle.Event.ON_DESTROY) source.lifecycle.removeObserver(this)
        }
    }
    addObserver(observer)
    return observer
}
