package unnamed

import android.content.Context
import android.content.SharedPreferences

/**
 * The app's local key-value store (settings, counters, shown-at times), kept in one
 * SharedPreferences file of the attached application. [instance] opens it on first use.
 */
class LocalPrefs private constructor(private val prefs: SharedPreferences) {

    fun getInt(key: String, defaultValue: Int = 0): Int = prefs.getInt(key, defaultValue)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getLong(key: String, defaultValue: Long = 0L): Long = prefs.getLong(key, defaultValue)

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun getBoolean(key: String, defaultValue: Boolean = false): Boolean = prefs.getBoolean(key, defaultValue)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun getString(key: String, defaultValue: String? = null): String? = prefs.getString(key, defaultValue)

    fun putString(key: String, value: String?) = prefs.edit().putString(key, value).apply()

    fun remove(key: String) = prefs.edit().remove(key).apply()

    companion object {
        private const val FILE_NAME = "pdb_local_prefs"

        @Volatile
        private var cached: LocalPrefs? = null

        fun instance(): LocalPrefs = cached ?: synchronized(this) {
            cached ?: LocalPrefs(
                AppContext.get().getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE)
            ).also { cached = it }
        }
    }
}
