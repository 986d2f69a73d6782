package unnamed

import android.view.View
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

/**
 * Runs [block] once, when this lifecycle reaches DESTROYED (at once if it already has), and then
 * stops observing it.
 */
fun Lifecycle.runWhenDestroyed(block: () -> Unit) {
    if (currentState == Lifecycle.State.DESTROYED) {
        block()
        return
    }
    addObserver(object : LifecycleEventObserver {
        override fun onStateChanged(source: androidx.lifecycle.LifecycleOwner, event: Lifecycle.Event) {
            if (event == Lifecycle.Event.ON_DESTROY) {
                source.lifecycle.removeObserver(this)
                block()
            }
        }
    })
}

/**
 * Ties this view's animations to [lifecycle]: when it is destroyed, running view and property
 * animations are cancelled so they do not outlive the screen.
 */
fun View.attachLifecycle(lifecycle: Lifecycle) {
    lifecycle.runWhenDestroyed {
        animate().cancel()
        clearAnimation()
    }
}
