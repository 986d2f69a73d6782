package unnamed

import com.google.gson.Gson

/** The app's Gson ([JsonUtils.gson]), under the name the cache readers use. */
object GsonProvider {
    fun gson(): Gson = JsonUtils.gson()
}
