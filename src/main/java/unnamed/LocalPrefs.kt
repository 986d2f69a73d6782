package unnamed

import com.tencent.mmkv.MMKV

/**
 * The app's local key-value store (settings, counters, shown-at times), kept in one MMKV instance.
 * App.onCreate initialises MMKV; [instance] opens the store on first use (initialising MMKV at its
 * default place under the attached application's files if nothing did yet).
 */
class LocalPrefs private constructor(private val kv: MMKV, private val rootDir: String) {

    fun getInt(key: String, defaultValue: Int = 0): Int = kv.decodeInt(key, defaultValue)

    fun putInt(key: String, value: Int) {
        kv.encode(key, value)
    }

    fun getLong(key: String, defaultValue: Long = 0L): Long = kv.decodeLong(key, defaultValue)

    fun putLong(key: String, value: Long) {
        kv.encode(key, value)
    }

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = kv.decodeBool(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) {
        kv.encode(key, value)
    }

    fun getString(key: String, defaultValue: String? = null): String? = kv.decodeString(key, defaultValue)

    fun putString(key: String, value: String?) {
        kv.encode(key, value)
    }

    fun remove(key: String) = kv.removeValueForKey(key)

    companion object {
        private const val FILE_NAME = "pdb_local_prefs"

        @Volatile
        private var cached: LocalPrefs? = null

        /** The store; opened again when MMKV was initialised at another place since. */
        fun instance(): LocalPrefs = current() ?: synchronized(this) {
            current() ?: run {
                if (MMKV.getRootDir() == null) MMKV.initialize(AppContext.get())
                LocalPrefs(MMKV.mmkvWithID(FILE_NAME), MMKV.getRootDir())
            }.also { cached = it }
        }

        private fun current(): LocalPrefs? = cached?.takeIf { it.rootDir == MMKV.getRootDir() }
    }
}
