/*
 * Deletes a fixed list of files on the IO dispatcher as a cache cleanup task, with success and
 * error callbacks that do nothing.
 */
package unnamed

import java.io.File
import kotlinx.coroutines.withContext

/**
 * ফাইল মুছে ফেলার [CacheCleanupTask] ইমপ্লিমেন্টেশন।
 */
class FileCleanupTask(
    override val id: String,
    private val files: List<File>,
    override val isDeferred: Boolean = false,
    override val isRemovable: Boolean = true,
) : CacheCleanupTask {

    override suspend fun deleteFiles(isFromEmit: Boolean) = withContext(DispatcherProvider.io()) {
        // The Boolean from delete is ignored, so a missing or undeletable file is skipped
        // silently.
        files.forEach { file -> file.delete() }
    }

    override fun onSuccess() {}
    override fun onError(t: Throwable) {}
}
