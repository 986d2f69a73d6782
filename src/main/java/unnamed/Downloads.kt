package unnamed

import java.io.File
import java.net.URL
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

/**
 * Files fetched ahead of their use (onboarding's feature video), kept in [dir] under a name made
 * from their key. A file shows in [find] only once it is complete.
 */
class DownloadQueue(private val dir: File) {
    /** [url] to fetch, [key] to keep it under. */
    data class DownloadTask(val url: String, val key: String)

    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    private val running = HashSet<String>()

    fun find(task: DownloadTask): File? = fileOf(task).takeIf { it.exists() }

    /** Fetches [task] in the background unless it is being fetched; a failure is logged. */
    fun enqueue(task: DownloadTask) {
        synchronized(running) { if (!running.add(task.key)) return }
        scope.launch {
            runCatching {
                val part = File(dir, fileOf(task).name + ".part")
                URL(task.url).openStream().use { input -> part.outputStream().use { input.copyTo(it) } }
                part.renameTo(fileOf(task))
            }.onFailure { AppLog.error("Downloads", it) }
            synchronized(running) { running.remove(task.key) }
        }
    }

    private fun fileOf(task: DownloadTask) = File(dir, Integer.toHexString(task.key.hashCode()))
}

object Downloads {
    private val queue by lazy { DownloadQueue(File(AppContext.get().cacheDir, "downloads").apply { mkdirs() }) }

    fun queue(): DownloadQueue = queue
}
