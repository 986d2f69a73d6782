package pdb.app.base.common

import android.util.LruCache
import com.google.gson.reflect.TypeToken
import java.io.File
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import unnamed.AppContext
import unnamed.AppLog
import unnamed.AppScope
import unnamed.DispatcherProvider
import unnamed.JsonUtils

/**
 * The app's file cache, one folder per [Type] under the app's cache directory: server responses
 * kept as JSON to show before the network answers ([save], [loadFromCache]), and files prepared
 * for upload. JSON entries also stay in a small in-memory LRU per type ([lruCache]).
 */
object Cache {

    private const val TAG = "Cache"
    private const val LRU_ENTRIES = 32

    enum class Type(val dirName: String) {
        RESPONSE("response"),
        UPLOAD("upload"),
    }

    /** The text entries of one type: in memory first, then its folder on disk. */
    class TextCache internal constructor(private val type: Type) {
        private val memory = LruCache<String, String>(LRU_ENTRIES)
        private val pending = HashMap<String, Any>()

        /** The entry [key], or null when it was never saved or cannot be read. */
        fun get(key: String): String? {
            memory.get(key)?.let { return it }
            val file = File(cacheDir(type), key)
            if (!file.exists()) return null
            return runCatching { file.readText(Charsets.UTF_8) }
                .onFailure { AppLog.e(TAG, it) }
                .getOrNull()
                ?.also { memory.put(key, it) }
        }

        /** Keeps [value] in memory now and writes it to disk in the background. */
        fun put(key: String, value: String) {
            memory.put(key, value)
            val token = Any()
            synchronized(pending) { pending[key] = token }
            AppScope.launch(DispatcherProvider.io()) {
                synchronized(pending) {
                    if (pending[key] !== token) return@launch
                    pending.remove(key)
                    runCatching {
                        val file = File(cacheDir(type), key)
                        val tmp = File(file.parentFile, "$key.tmp")
                        tmp.writeText(value, Charsets.UTF_8)
                        if (!tmp.renameTo(file)) {
                            file.writeText(value, Charsets.UTF_8)
                            tmp.delete()
                        }
                    }.onFailure { AppLog.e(TAG, it) }
                }
            }
        }

        fun remove(key: String) {
            synchronized(pending) {
                pending.remove(key)
                memory.remove(key)
                File(cacheDir(type), key).delete()
            }
        }
    }

    private val textCaches = HashMap<Type, TextCache>()

    /** The folder of [type]; with [create] it is made when missing. */
    fun cacheDir(type: Type, create: Boolean = true): File {
        val dir = File(AppContext.get().cacheDir, type.dirName)
        if (create && !dir.exists()) dir.mkdirs()
        return dir
    }

    /** The file [name] in the folder of [type] (the folder is created; the file is not). */
    fun file(type: Type, name: String): File = File(cacheDir(type), name)

    /** The text entries of [type]. */
    @Synchronized
    fun lruCache(type: Type): TextCache = textCaches.getOrPut(type) { TextCache(type) }

    /** Saves [data] as JSON under [filename]; null data removes the entry. */
    fun save(data: Any?, type: Type, filename: String) {
        if (data == null) {
            lruCache(type).remove(filename)
            return
        }
        val json = runCatching { JsonUtils.gson().toJson(data) }
            .onFailure { AppLog.e(TAG, it) }
            .getOrNull() ?: return
        lruCache(type).put(filename, json)
    }

    /**
     * Reads the JSON entry [filename] as a [T]: from the in-memory LRU first when [withLRU], else
     * straight from disk. Returns null when it is missing or cannot be parsed.
     */
    suspend inline fun <reified T> loadFromCache(
        type: Type,
        filename: String,
        withLRU: Boolean = true,
    ): T? {
        val typeOfT = object : TypeToken<T>() {}.type
        return withContext(DispatcherProvider.io()) {
            readJson(type, filename, withLRU)?.let { json ->
                runCatching { JsonUtils.gson().fromJson<T>(json, typeOfT) }
                    .onFailure { AppLog.e("Cache", it) }
                    .getOrNull()
            }
        }
    }

    @PublishedApi
    internal fun readJson(type: Type, filename: String, withLRU: Boolean): String? {
        if (withLRU) return lruCache(type).get(filename)
        val file = File(cacheDir(type), filename)
        if (!file.exists()) return null
        return runCatching { file.readText(Charsets.UTF_8) }
            .onFailure { AppLog.e(TAG, it) }
            .getOrNull()
    }
}
