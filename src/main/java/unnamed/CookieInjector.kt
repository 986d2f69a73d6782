package unnamed

import android.net.Uri
import android.webkit.CookieManager
import android.webkit.WebView
import pdb.app.common.UserContext

/**
 * Puts the signed-in user's access token (the session id) into the web view's cookie for the
 * app's own domains, so their pages know the user; other sites never get it.
 */
object CookieInjector {
    private val ownDomains = arrayOf("pdbcommunity.com", "personality-database.com")

    fun accessToken(): String? = UserContext.sessionId()

    fun injectAccessTokenToCookie(webView: WebView, url: String, onDone: () -> Unit) {
        val host = Uri.parse(url).host
        val token = accessToken()
        if (host != null && token != null && ownDomains.any { host == it || host.endsWith(".$it") }) {
            val cookies = CookieManager.getInstance()
            cookies.setAcceptThirdPartyCookies(webView, true)
            cookies.setCookie(url, "access_token=$token")
            cookies.flush()
        }
        onDone()
    }
}
