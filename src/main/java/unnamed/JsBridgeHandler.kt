package unnamed

import android.content.Context

/** Answers a JS bridge call: the page's [BridgeWebView] hands it the call's data. */
fun interface BridgeCallback {
    operator fun invoke(data: String)
}

/** A native handler the page can call by name through the JS bridge (BridgeWebView.addHandlerLocal). */
abstract class JsBridgeHandler {
    abstract fun handle(context: Context?, data: String?, callback: BridgeCallback?)
}
