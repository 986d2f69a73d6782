package unnamed

import android.view.View
import androidx.lifecycle.Lifecycle

/**
 * Ties this view's animations to [lifecycle]: when it is destroyed, running view and property
 * animations are cancelled so they do not outlive the screen.
 */
fun View.attachLifecycle(lifecycle: Lifecycle) {
    lifecycle.doOnDestroy {
        animate().cancel()
        clearAnimation()
    }
}
