/*
 * Loads a cached AllUserDefaultCollectionData for a cache type and filename. It reads the JSON
 * either from the type's LRU cache or from a file in the type's cache directory, then parses it
 * with Gson. A missing entry returns null before any parsing happens. Any throwable during reading
 * or parsing is logged under "Cache" and also yields null. Callers therefore get either the parsed
 * result or null, never an exception.
 */
package pdb.app.user

import android.os.SystemClock

import java.io.File

import pdb.app.base.common.Cache
import pdb.app.repo.collections.AllUserDefaultCollectionData
import unnamed.AppLog
import unnamed.defaultGson

class LoadCacheSuspend(
    private val withLRU: Boolean,
    private val type: Cache.Type,
    private val filename: String
) {
    internal suspend fun load(): AllUserDefaultCollectionData? {
        val startTime = SystemClock.uptimeMillis()
        return try {
            // withLRU picks the source. A null from the LRU get or a nonexistent file falls
            // through to the elvis and returns null early.
            val jsonStr = if (withLRU) {
                Cache.lruCache(type).get(filename)
            } else {
                File(Cache.cacheDir(type), filename).run {
                    if (!exists()) {
                        null
                    } else {
                        // Reads the whole file into memory and decodes the bytes with the default
                        // charset. The use block closes the stream even if reading fails.
                        inputStream().use { String(it.readBytes()) }
                    }
                }
            } ?: return null
            // A CacheLoadLogMessage object is passed instead of a string, so the cost text is
            // computed only when the message is invoked.
            defaultGson().fromJson<AllUserDefaultCollectionData>(jsonStr, AllUserDefaultCollectionTypeToken().type)
                .also { obj ->
                    AppLog.debug(
                        "Cache",
                        CacheLoadLogMessage(
                            type,
                            filename,
                            startTime,
                            obj
                        )
                    )
                }
        } catch (err: Throwable) {
            // Catching Throwable covers I/O failures and malformed JSON alike.
            AppLog.error("Cache", err)
            return null
        }
    }
}
