package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.catch

/** Logs a failure of the flow instead of ending the collector with it. */
fun <T> Flow<T>.catchSafely(): Flow<T> = catch { AppLog.e("Flow", it) }
