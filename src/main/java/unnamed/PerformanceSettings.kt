/*
 * Holds read-only swipe, like and comment switches plus a limit and a mode. copy works like a data
 * class copy, building a new instance with any given fields overridden.
 */
package unnamed

class PerformanceSettings(
    val allowSwipe: Boolean = true,
    val allowLike: Boolean = true,
    val allowComment: Boolean = true,
    val limit: Int = 4,
    val mode: PerformanceMode = PerformanceMode.RESPECT_PERFORMANCE
) {
    fun copy(
        allowSwipe: Boolean = this.allowSwipe,
        allowLike: Boolean = this.allowLike,
        allowComment: Boolean = this.allowComment,
        limit: Int = this.limit,
        mode: PerformanceMode = this.mode
    ): PerformanceSettings = PerformanceSettings(allowSwipe, allowLike, allowComment, limit, mode)
}
