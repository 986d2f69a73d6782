package unnamed

/**
 * A UI state value together with the value it replaced, so that a collector acts only when it
 * changed (see the consume* helpers in ValueChangeUtils.kt). [isPending] asks for one more
 * delivery even without a change; consuming clears it.
 */
class ValueState<T>(val value: T?, var lastValue: T?) {
    var isPending: Boolean = false

    companion object
}
