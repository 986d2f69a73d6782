/*
 * Reads institution JSON either from the LRU cache for the given type or from a file in that
 * type's cache directory, then parses it with Gson and logs how long the load took.
 */
package pdb.app.user.setting

import android.os.SystemClock

import com.google.gson.reflect.TypeToken

import java.io.File

import pdb.app.base.common.Cache
import pdb.app.repo.user.InstitutionData

import unnamed.AppLog
import unnamed.GsonProvider

internal suspend fun loadInstitutionFromCache(
    withLRU: Boolean,
    type: Cache.Type,
    filename: String
): InstitutionData? {
    return try {
        val startTime = SystemClock.uptimeMillis()
        // The file path is used only when the file exists; otherwise content stays null.
        val content = if (withLRU) {
            Cache.lruCache(type = type).get(filename)
        } else {
            Cache.cacheDir(type)
                .let { dir -> File(dir, filename) }
                .takeIf { it.exists() }
                ?.let { file -> file.inputStream().use { i -> String(i.readBytes()) } }
        }
        val gson = GsonProvider.gson()
        // Returns before parsing or logging, so a cache miss produces no timing line.
        if (content == null) {
            return null
        }
        val obj: InstitutionData? = gson.fromJson(content, object : TypeToken<InstitutionData>() {}.type)
        AppLog.info("Cache", log = {
            "loadFromCache $type [$filename] cost = ${SystemClock.uptimeMillis() - startTime}, obj = $obj"
        })
        obj
    } catch (e: Throwable) {
        AppLog.error("Cache", e)
        null
    }
}
