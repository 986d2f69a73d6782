package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.distinctUntilChanged

/**
 * `distinctUntilChanged` under the first commit's short name, for any flow read as a [Flow] (the
 * compiler refuses the library's own on a StateFlow's static type).
 */
fun <T> Flow<T>.z(): Flow<T> = distinctUntilChanged()
