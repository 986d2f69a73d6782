/*
 * Adapts DiskLruCache to DiskCache2 by storing each entry under the SHA-256 hex of its key, with
 * two files per entry: metadata at index 0 and data at index 1. Private adapters wrap the LRU
 * cache's editors and snapshots and expose those two files as paths. Committing an editor returns
 * a new snapshot adapter.
 */
package unnamed

import okio.ByteString.Companion.encodeUtf8
import okio.FileSystem
import okio.Path

/**
 * A simple LRU disk cache.
 */
class DiskCache(
	val maxSize: Long,
	val directory: Path,
	override val fileSystem: FileSystem,
	dispatcher: Dispatcher,
) : DiskCache2 {
	// Two files per entry: metadata and data.
	private val lruCache = DiskLruCache(fileSystem, directory, dispatcher, maxSize, 1, 2)

	override fun openEditor(key: String): DiskCache2.CacheEditor? {
		return lruCache.edit(hashKey(key))?.let(::DiskCacheEditor)
	}

	override fun openSnapshot(key: String): DiskCache2.CacheSnapshot? {
		return lruCache.get(hashKey(key))?.let(::DiskCacheSnapshot)
	}

	/**
	 * Hashing turns any key string into a fixed-length, 64-character hex entry name.
	 */
	private fun hashKey(key: String): String {
		return key.encodeUtf8().sha256().hex()
	}

	private class DiskCacheSnapshot(val snapshot: DiskLruCache.Snapshot) : DiskCache2.CacheSnapshot {
		override fun openEditor(): DiskCacheEditor? {
			return snapshot.edit()?.let(::DiskCacheEditor)
		}

		override val metadata: Path
			get() = snapshot.file(METADATA_INDEX)

		override val data: Path
			get() = snapshot.file(DATA_INDEX)

		override fun close() = snapshot.close()
	}

	private class DiskCacheEditor(val editor: DiskLruCache.Editor) : DiskCache2.CacheEditor {
		override val metadata: Path
			get() = editor.file(METADATA_INDEX)

		override val data: Path
			get() = editor.file(DATA_INDEX)

		override fun abort() = editor.abort()

		/**
		 * Returns null when commitAndGet yields no snapshot; otherwise it wraps that snapshot.
		 */
		override fun commit(): DiskCacheSnapshot? {
			return editor.commitAndGet()?.let(::DiskCacheSnapshot)
		}
	}

	private companion object {
		const val METADATA_INDEX = 0
		const val DATA_INDEX = 1
	}
}
