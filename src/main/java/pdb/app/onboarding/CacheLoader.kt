/*
 * Reads a cached onboarding category list, either from a file in the type's cache directory or
 * from an LRU cache keyed by filename, then parses it from JSON. A missing file or entry, a read
 * failure and a parse failure all yield null, and the two failures are logged.
 */
package pdb.app.onboarding

import android.os.SystemClock
import java.io.File
import kotlinx.coroutines.CoroutineScope
import pdb.app.base.common.Cache
import pdb.app.onboarding.api.OnboardingCategory
import unnamed.AppLog
import unnamed.JsonUtils as Json

class CacheLoader(
    val withLRU: Boolean,
    val type: Cache.Type,
    val filename: String,
) : suspend (CoroutineScope) -> List<OnboardingCategory>? {
    override suspend operator fun invoke(scope: CoroutineScope): List<OnboardingCategory>? {
        val startTime = SystemClock.uptimeMillis()
        val str = runCatching {
            // The withLRU flag picks the source for the whole read.
            if (!withLRU) {
                val file = File(Cache.cacheDir(type), filename)
                if (!file.exists()) {
                    return@runCatching null
                }
                file.inputStream().use { String(it.readBytes()) }
            } else {
                Cache.lruCache(type).get(filename)
            }
        }.getOrElse {
            AppLog.error("Cache", it)
            // This returns from invoke itself, so parsing is skipped after a failed read.
            return null
        }

        return runCatching {
            val gson = Json.gson()
            // A null string from either source skips parsing and returns null without logging.
            str?.let {
                gson.fromJson<List<OnboardingCategory>>(str, CategoryListToken().type).also {
                    AppLog.debug("Cache", CacheLoadLog(type, filename, startTime, it))
                }
            }
        }.getOrElse {
            AppLog.error("Cache", it)
            return null
        }
    }
}
