package unnamed

import android.content.Context
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import pdb.app.base.web.WebBrowserActivity
import pdb.app.common.UserContext
import java.util.Locale

/** The site family that the app's hosts belong to; this build talks to the app site. */
object HostConfig {
    fun isCommunity(): Boolean = false
}

/** The app's language: the per-app locale when one is set, else the system's. */
object LanguageHelper {
    fun currentLocale(): Locale =
        AppCompatDelegate.getApplicationLocales()[0] ?: AppContext.get().resources.configuration.locales[0]

    fun currentLanguageName(): String = currentLocale().let { it.getDisplayLanguage(it) }

    /** Applies [language] (an ISO 639-1 code) as the app's locale. */
    fun apply(language: String) {
        AppCompatDelegate.setApplicationLocales(androidx.core.os.LocaleListCompat.forLanguageTags(language))
    }
}

fun View.applyVisibility(visibility: Int) {
    this.visibility = visibility
}

fun distributionChannel(): String? = ChannelProvider.channel()

/** The feedback form of [userId], in the in-app browser. */
fun openFeedback(context: Context, userId: String) {
    WebBrowserActivity.launch(context, "https://www.app-site.example/feedback?user_id=$userId")
}

/** This app's page in the store. */
fun openStoreListing(context: Context) {
    context.openInBrowser("https://play.google.com/store/apps/details?id=" + context.packageName)
}

fun openInBrowser(context: Context, url: String) = context.openInBrowser(url)
