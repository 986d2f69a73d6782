package unnamed

import android.os.StatFs
import java.io.Closeable
import java.io.File
import java.io.IOException
import okio.FileSystem
import okio.Path
import okio.toOkioPath

/**
 * A cache on a filesystem whose entries are read through [CacheSnapshot]s and written through
 * [CacheEditor]s.
 */
interface DiskCache2 {

    /**
     * Return a [CacheSnapshot] of the entry by the specified [key].
     */
    @Throws(IOException::class)
    fun openSnapshot(key: String): CacheSnapshot?

    /**
     * Return a [CacheEditor] of the entry by the specified [key].
     *
     * Call [CacheEditor.commit] or [CacheEditor.abort] when you are done with the editor.
     */
    @Throws(IOException::class)
    fun openEditor(key: String): CacheEditor?

    val fileSystem: FileSystem

    /**
     * A snapshot of a cache entry. You are responsible for [close] the returned instance in order
     * to avoid resource leak.
     */
    interface CacheSnapshot : Closeable {

        val data: Path?
        val metadata: Path?

        @Throws(IOException::class)
        fun openEditor(): CacheEditor?
    }

    interface CacheEditor {

        @get:Throws(IOException::class)
        val data: Path
        @get:Throws(IOException::class)
        val metadata: Path

        @Throws(IOException::class)
        fun commit(): CacheSnapshot?

        @Throws(IOException::class)
        fun abort()
    }

    class CacheBuilder {
        private var directory: Path? = null
        private var maxSize = 250L * 1024L * 1024L // 250 MiB
        private var fileSystem: FileSystem = FileSystem.SYSTEM
        private var minFreeRatio = 0.02
        private var minSize: Long = 10 * 1024 * 1024 // 10 MiB
        private var fixedSize: Long = 0
        private var dispatcher = DispatcherProvider.dispatcher()

        fun directory(file: File): CacheBuilder {
            return directory(file.toOkioPath())
        }

        fun directory(path: Path): CacheBuilder {
            this.directory = path
            return this
        }

        fun build(): DiskCache2 {
            var size = minSize
            // A directory must be set before building, or this throws IllegalStateException.
            val directory = directory ?: error("directory == null")

            if (minFreeRatio > 0.0) {
                try {
                    val jFile = directory.toFile()
                    // StatFs needs an existing path, but mkdir creates only the last segment, so a
                    // missing parent makes StatFs fail.
                    jFile.mkdir()
                    val stats = StatFs(jFile.absolutePath)
                    // Share of the total size of the disk, bounded by minSize and maxSize
                    size = (minFreeRatio * stats.blockCountLong * stats.blockSizeLong).toLong()
                    // On a 64 GiB disk, 0.02 of it is about 1.3 GiB, capped to 250 MiB; a 200 MiB
                    // disk gives 4 MiB, raised to 10 MiB.
                    size = size.coerceIn(minSize, maxSize)
                } catch (e: Exception) {
                    // Any failure while sizing falls back to 10 MiB rather than failing the build.
                    size = minSize
                }
            } else {
                // With a ratio of zero or less, the disk is not measured and fixedSize is used as
                // is.
                size = fixedSize
            }
            return DiskCache(
                maxSize = size,
                directory = directory,
                fileSystem = fileSystem,
                dispatcher = dispatcher
            )
        }
    }
}
