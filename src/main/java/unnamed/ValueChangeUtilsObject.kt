package unnamed

/**
 * The helpers of ValueChangeUtils.kt called through the object name
 * (`ValueChangeUtils.copyWithValue(old, v)`).
 */
object ValueChangeUtils {

    fun <T> copyWithValue(old: ValueState<T>?, v: T?): ValueState<T> = old.copyWithValue(v)

    fun <T> consumeIf(state: ValueState<T>, case: Boolean, block: (T?) -> Unit) =
        state.consumeIf(case, block)

    fun <T> consumeIfChangedOrPending(state: ValueState<T>, block: (T?) -> Unit) =
        state.consumeIfChanged(block)
}
