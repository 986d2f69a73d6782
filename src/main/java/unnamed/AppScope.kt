package unnamed

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineName
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob

/**
 * Scope for work that belongs to the whole app rather than a screen (start-up tasks, follow-up
 * work after a screen closed). It lives as long as the process, runs on the main thread unless a
 * block switches, and one failing child neither cancels the others nor crashes: failures go to
 * [ErrorReporter].
 */
object AppScope : CoroutineScope {
    override val coroutineContext: CoroutineContext =
        SupervisorJob() + Dispatchers.Main + CoroutineName("AppScope") + ErrorReporter.get()
}
