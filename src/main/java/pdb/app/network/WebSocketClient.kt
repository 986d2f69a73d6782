package pdb.app.network

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import unnamed.AppLog
import unnamed.TokenStore
import com.google.gson.Gson

/**
 * A socket to the app's server ("api/v2/socket" of the API domain, signed in through the API
 * client's headers). It opens on the first [send]; messages are sent as JSON, and each text the
 * server sends goes to [listener]. A closed or failed socket reports to [closeListener] and opens
 * again on the next send.
 */
class WebSocketClient(private val path: String = "api/v2/socket") {
    val scope: CoroutineScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
    var listener: ((WebSocketClient, String) -> Unit)? = null
    var closeListener: ((WebSocketClient, String) -> Unit)? = null

    private var socket: WebSocket? = null

    @Synchronized
    private fun open(): WebSocket {
        socket?.let { return it }
        val url = TokenStore.baseUrl().replaceFirst("http", "ws") + path
        val request = Request.Builder().url(url).build()
        return TokenStore.client().newWebSocket(request, object : WebSocketListener() {
            override fun onMessage(webSocket: WebSocket, text: String) {
                listener?.invoke(this@WebSocketClient, text)
            }

            override fun onClosed(webSocket: WebSocket, code: Int, reason: String) {
                closed(webSocket, "$code $reason")
            }

            override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
                closed(webSocket, t.toString())
            }
        }).also { socket = it }
    }

    @Synchronized
    private fun closed(webSocket: WebSocket, reason: String) {
        if (socket === webSocket) socket = null
        closeListener?.invoke(this, reason)
    }

    fun send(message: Any): Boolean {
        val text = if (message is String) message else Gson().toJson(message)
        AppLog.d("WebSocketClient") { "send $text" }
        return open().send(text)
    }
}
