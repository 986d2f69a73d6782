package unnamed

import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainCoroutineDispatcher

/**
 * The coroutine dispatchers the app runs on, in one place: [main] for the UI, [io] for network,
 * disk and other blocking work, [dispatcher] for CPU-bound work such as building list items.
 */
object DispatcherProvider {

    fun main(): MainCoroutineDispatcher = Dispatchers.Main

    fun io(): CoroutineDispatcher = Dispatchers.IO

    fun dispatcher(): CoroutineDispatcher = Dispatchers.Default
}
