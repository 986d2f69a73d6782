package unnamed

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/** The app's shared Gson instance, for parsing cached JSON and config values. */
object JsonUtils {

    private val gson: Gson by lazy { GsonBuilder().disableHtmlEscaping().create() }

    fun gson(): Gson = gson
}
