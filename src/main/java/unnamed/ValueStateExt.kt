package unnamed

/**
 * Runs [block] on the value, as its receiver, when the value changed since the last state and is
 * not null (see [consumeIfChanged]).
 */
fun <T> ValueState<T>.onChanged(block: T.() -> Unit) {
    consumeIfChanged { value ->
        @Suppress("UNCHECKED_CAST")
        if (value != null) (value as T).block()
    }
}
