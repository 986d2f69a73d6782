package unnamed

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import lab.dooze.translator.LangCode
import pdb.app.common.UserContext
import pdb.app.network.Result
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * What the translator sheet shows: the translated [text] in the language [code] named [name], the
 * languages it can pick, and the load [status] of the translation.
 */
data class TranslatorState(
    val text: String = "",
    val code: String? = null,
    val name: String? = null,
    val languages: List<LangCode> = emptyList(),
    val status: AdLoadState = AdLoadState.NONE,
)

/** The server's translator. */
interface TranslateApi {
    /** The languages text can be translated into, named in [lang]. */
    @GET("/api/v2/translate/languages")
    suspend fun languages(@Query("lang") lang: String): Result<List<LangCode>>

    @POST("/api/v2/translate")
    suspend fun translate(@Body body: TranslateBody): Result<Translation>
}

@Keep
data class TranslateBody(
    @SerializedName("content") val content: String,
    @SerializedName("target") val target: String,
)

/** [text] translated into the language named [name]. */
@Keep
data class Translation(
    @SerializedName("name") val name: String,
    @SerializedName("text") val text: String,
)

/** The languages to pick from, named in [lang]; a failure throws. */
suspend fun fetchLanguages(lang: String): List<LangCode> =
    TokenStore.retrofit().create(TranslateApi::class.java).languages(lang)
        .also { it.error.checkError(showToast = false) }.data

/** [content] translated into [lang]: the language's name first, the text second; a failure throws. */
suspend fun translateContent(content: String, lang: String): Pair<String, String> =
    TokenStore.retrofit().create(TranslateApi::class.java)
        .translate(TranslateBody(content, lang))
        .also { it.error.checkError(showToast = false) }.data
        .let { it.name to it.text }

/** The signed-in user's saved language (ISO 639-1), or null when none is saved. */
@Suppress("UNUSED_PARAMETER")
fun savedLanguage(context: Context): String? =
    UserContext.currentOrNull()?.userInfo()?.value?.userLocale?.settings?.ISO6391?.takeIf { it.isNotEmpty() }

/** Copies [text] to the clipboard. */
fun copyText(context: Context, text: String) = context.copyToClipboard(text)
