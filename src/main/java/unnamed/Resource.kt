package unnamed

/**
 * A loaded value together with the [AdLoadState] of the load that produced it. [data] may be
 * present while loading (cached) or after an error (the last good value).
 */
data class Resource<out T>(
    val state: AdLoadState,
    val data: T? = null,
) {
    /** Same as [state]. */
    fun status(): AdLoadState = state

    /** Same as [state]. */
    fun state(): AdLoadState = state

    /** Same as [state]. */
    fun loadState(): AdLoadState = state

    /** Same as [data]. */
    fun data(): T? = data
}
