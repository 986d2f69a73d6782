package unnamed

import android.content.Context
import androidx.annotation.ArrayRes
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import pdb.app.common.UserContext
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Holds the HTTP client and the Retrofit instance that every API interface is created from. Each
 * call carries the signed-in user's session, except requests marked with the "NO_AUTH" header
 * (uploads to storage). The base URL is the API domain chosen on the Tweaks screen (setting
 * [KEY_API_DOMAIN]), else the first entry of its list; Retrofit is rebuilt when it changes.
 */
object TokenStore {
    const val KEY_API_DOMAIN = "api_domain"

    val instance: TokenStore
        get() = this

    @Volatile
    private var isCanary = false

    @Volatile
    private var cachedRetrofit: Retrofit? = null

    private val authInterceptor = Interceptor { chain ->
        val request = chain.request()
        val builder = request.newBuilder()
        if (request.header("NO_AUTH") != null) {
            builder.removeHeader("NO_AUTH")
        } else {
            UserContext.sessionId()?.let { builder.header("Authorization", "Bearer $it") }
        }
        chain.proceed(builder.build())
    }

    val okHttpClient: OkHttpClient by lazy {
        OkHttpClient.Builder().addInterceptor(authInterceptor).build()
    }

    val retrofit: Retrofit
        get() = retrofit()

    fun client(): OkHttpClient = okHttpClient

    fun httpClient(): OkHttpClient = okHttpClient

    fun setCanary(canary: Boolean) {
        isCanary = canary
    }

    /** The API domain setting, e.g. "http://localhost:8080/". */
    fun baseUrl(): String = domainSetting(KEY_API_DOMAIN, pdb.app.tweak.R.array.api_domain)

    /** A domain the Tweaks screen chooses (setting [key]), else the first entry of its list [defaults]. */
    fun domainSetting(key: String, @ArrayRes defaults: Int): String {
        val context = AppContext.get()
        return context.getSharedPreferences("${context.packageName}_preferences", Context.MODE_PRIVATE)
            .getString(key, null)
            ?: context.resources.getStringArray(defaults).first()
    }

    fun retrofit(): Retrofit {
        val url = baseUrl()
        cachedRetrofit?.takeIf { it.baseUrl().toString() == url }?.let { return it }
        return synchronized(this) {
            Retrofit.Builder()
                .baseUrl(url)
                .client(okHttpClient)
                .addConverterFactory(GsonConverterFactory.create(JsonUtils.gson()))
                .build()
                .also { cachedRetrofit = it }
        }
    }
}
