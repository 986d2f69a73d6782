package unnamed

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.collectLatest

/**
 * Collects the flow and tells [action] whether the value is the first one.
 */
suspend fun <T> Flow<T>.collectWithFirst(action: suspend (T, Boolean) -> Unit) {
    // collectLatest cancels an unfinished action when a new value arrives. If the first action is
    // cancelled, the next value is also reported as first.
    var isFirst = true
    collectLatest {
        action(it, isFirst)
        isFirst = false
    }
}

/**
 * Check if two values are different
 */
fun <T> ValueState<T>.hasChanged(): Boolean = value != lastValue

/**
 * Process the block only if value has changed and is not null.
 *
 * @param block A function to process the value.
 */
fun <T> ValueState<T>.consumeIfChanged(block: (T?) -> Unit) {
    // isPending forces a call even without a change, but only when both values are non-null. Null
    // is never passed here.
    if ((hasChanged() || isPending && value != null && lastValue != null) && value != null) {
        block(value)
    }
    // The pending flag is cleared even when the block was skipped.
    isPending = false
}

fun <T> ValueState<T>.consumeNullableIfChanged(block: (T?) -> Unit) {
    // Unlike consumeIfChanged, this may pass null.
    if (hasChanged() || isPending && value != null && lastValue != null) {
        block(value)
    }
    isPending = false
}

fun <T> ValueState<T>.consumeIf(case: Boolean, block: (T?) -> Unit) {
    if (hasChanged() || case && value != null && lastValue != null) {
        block(value)
    }
    isPending = false
}

/**
 * Process the block only if value has changed and is not null, then update last value.
 *
 * @param block A function to process the value.
 */
fun <T> ValueState<T>.consumeAndUpdate(block: (T?) -> Unit) {
    if ((hasChanged() || isPending && value != null && lastValue != null) && value != null) {
        block(value)
    }
    // lastValue is updated even when the block was skipped.
    lastValue = value
    isPending = false
}

/**
 * Returns a new state holding [newValue], with the current value as last value.
 *
 * @param newValue A new value.
 */
fun <T> ValueState<T>?.copyWithValue(newValue: T?) = ValueState(newValue, this?.value)

fun <T> ValueState.Companion.valueState(): ValueState<T> = ValueState(null, null)
