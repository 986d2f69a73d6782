/*
 * Loads a cached list of collections from either the LRU cache or a file in the type's cache
 * directory, parses it with Gson, and logs the load time; a missing entry or any thrown error
 * yields null.
 */
package pdb.app.user

import android.os.SystemClock

import java.io.File

import pdb.app.base.common.Cache
import pdb.app.repo.collections.Collection

import unnamed.AppLog
import unnamed.JsonUtils

suspend fun readCache(withLRU: Boolean, type: Cache.Type, filename: String): List<Collection>? {
    try {
        val start = SystemClock.uptimeMillis()
        val json = if (withLRU) {
            Cache.lruCache(type)
            .get(filename)
        } else {
            val f = File(Cache.cacheDir(type), filename)
            if (!f.exists()) return null
            f.inputStream().use {
                // The bytes are decoded with the platform default charset, which is UTF-8 on
                // Android.
                String(it.readBytes())
            }
        }
        if (json == null) return null
        return JsonUtils.gson().fromJson<List<Collection>>(json, CollectionListType().type)
            .apply { AppLog.debug("Cache", CacheLoadLog(type, filename, start, this)) }
    } catch (e: Throwable) {
        // Errors are logged, not rethrown, so callers only ever see null.
        AppLog.error("Cache", e)
    }
    return null
}
