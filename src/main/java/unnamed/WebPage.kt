package unnamed

import android.graphics.Bitmap
import android.net.Uri
import android.webkit.ValueCallback
import android.webkit.WebChromeClient
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.Lifecycle
import com.bumptech.glide.load.engine.DiskCacheStrategy
import pdb.app.base.wigets.StateLayout

/** A page's own wishes for the browser chrome, read from its URL's query (e.g. `?disableShare=1`). */
data class WebConfig(
    val disableShare: Boolean,
    val disableFooter: Boolean,
    val disableHeader: Boolean,
    val immersionBar: Boolean,
    val disableTitle: Boolean,
) {
    companion object {
        fun of(url: String?): WebConfig {
            val uri = Uri.parse(url.orEmpty())
            fun flag(name: String) = runCatching { uri.getQueryParameter(name) }.getOrNull().let { it == "1" || it == "true" }
            return WebConfig(flag("disableShare"), flag("disableFooter"), flag("disableHeader"), flag("immersionBar"), flag("disableTitle"))
        }
    }
}

/** An image the page asked to save: its [source] address and file [extension]. */
class PreviewImage(private val source: String) {
    fun source(): String = source
    fun extension(): String = source.substringAfterLast('.', "jpg").substringBefore('?').takeIf { it.length in 1..4 } ?: "jpg"
}

/** A pending file pick of the page; [callback] receives the chosen files. */
class FileChooserRequest(private val callback: ValueCallback<Array<Uri>>?) {
    fun callback(): ValueCallback<Array<Uri>>? = callback
}

/** A screen that answers a page's file pick. */
interface FileChooserHandler {
    fun onFileChooserRequest(fileChooserCall: FileChooserRequest)
}

/** Glide disk-cache choices of the app's image loads. */
object CacheStrategy {
    val FOR_PREVIEW: DiskCacheStrategy = DiskCacheStrategy.ALL
}

fun WebView.reloadPage() = reload()

/**
 * Loads [url] in [webView] with JavaScript on, reporting progress, title, history changes and
 * the page's [WebConfig]; a failed main-frame load shows [stateLayout]'s error state, a finished
 * one the page. [clipSettings] is the access token the page reads from its cookie. A long press on
 * an image asks [onPreviewImage] to save it; a file pick goes to the activity when it is a
 * [FileChooserHandler]. The web view is destroyed with [lifecycle].
 */
fun setupWebView(
    lifecycle: Lifecycle,
    webView: WebView,
    stateLayout: StateLayout,
    url: String,
    clipSettings: String?,
    onScrolled: () -> Unit,
    onProgressChanged: (Int) -> Unit,
    onReceivedTitle: (String) -> Unit,
    onConfigLoaded: (WebConfig) -> Unit,
    onPreviewImage: (PreviewImage) -> Unit,
    onUpdateNav: () -> Unit,
) {
    webView.settings.javaScriptEnabled = true
    webView.settings.domStorageEnabled = true
    webView.webViewClient = object : WebViewClient() {
        override fun onPageStarted(view: WebView, url: String?, favicon: Bitmap?) {
            stateLayout.setState(AdLoadState.LOADING)
        }

        override fun onPageFinished(view: WebView, url: String?) {
            if (stateLayout.state != AdLoadState.ERROR) stateLayout.setState(AdLoadState.SUCCESS)
            onConfigLoaded(WebConfig.of(url))
            onUpdateNav()
        }

        override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
            if (request.isForMainFrame) stateLayout.setState(AdLoadState.ERROR)
        }

        override fun doUpdateVisitedHistory(view: WebView, url: String?, isReload: Boolean) = onUpdateNav()
    }
    webView.webChromeClient = object : WebChromeClient() {
        override fun onProgressChanged(view: WebView, newProgress: Int) = onProgressChanged(newProgress)

        override fun onReceivedTitle(view: WebView, title: String?) = onReceivedTitle(title.orEmpty())

        override fun onShowFileChooser(view: WebView, callback: ValueCallback<Array<Uri>>?, params: FileChooserParams): Boolean {
            val handler = view.context.getActivity() as? FileChooserHandler ?: return false
            handler.onFileChooserRequest(FileChooserRequest(callback))
            return runCatching { view.context.getActivity()?.startActivityForResult(params.createIntent(), 1994) }.isSuccess
        }
    }
    webView.setOnLongClickListener {
        val hit = webView.hitTestResult
        val image = hit.extra.takeIf { hit.type == WebView.HitTestResult.IMAGE_TYPE } ?: return@setOnLongClickListener false
        onPreviewImage(PreviewImage(image))
        true
    }
    webView.viewTreeObserver.addOnScrollChangedListener { onScrolled() }
    lifecycle.doOnDestroy { webView.destroy() }
    webView.loadUrl(url)
}
