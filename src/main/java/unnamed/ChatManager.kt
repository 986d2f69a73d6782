package unnamed

import io.getstream.chat.android.client.ChatClient
import java.util.concurrent.atomic.AtomicBoolean

/**
 * The app's chat connection (Stream Chat). [preload] sets up the chat client once, in the
 * background at start; from then on ChatClient.instance() is that client.
 */
object ChatManager {

    /** The key of the app's chat service. */
    private const val API_KEY = "pdb-chat"

    /** Set once the client is being set up; push tokens are registered with chat only after. */
    val clientCreating = AtomicBoolean(false)

    /** Builds the chat client, the first time only. */
    fun preload() {
        if (!clientCreating.compareAndSet(false, true)) return
        ChatClient.Builder(API_KEY, AppContext.get()).build()
    }
}
