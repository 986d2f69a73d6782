package unnamed

/** A piece of cached data to delete ([FileCleanupTask] deletes files); [id] names it. */
interface CacheCleanupTask {
    val id: String

    /** Deleted later, not at once. */
    val isDeferred: Boolean

    /** May be deleted at all. */
    val isRemovable: Boolean

    suspend fun deleteFiles(isFromEmit: Boolean)

    fun onSuccess()

    fun onError(t: Throwable)
}
