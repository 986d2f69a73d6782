package unnamed

import android.content.Context
import android.content.Intent
import androidx.lifecycle.Lifecycle

/**
 * Hands a link to the other apps through the system share chooser.
 */
object ShareHelper {
    fun shareLink(context: Context, url: String, lifecycle: Lifecycle) {
        // A screen already destroyed opens no chooser.
        if (lifecycle.currentState == Lifecycle.State.DESTROYED) return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    /** Shares [text] like [shareLink]; [source] names the screen it is shared from. */
    fun shareText(context: Context, text: String, lifecycle: Lifecycle, source: String) {
        AppLog.i("Share", "share text from $source")
        shareLink(context, text, lifecycle)
    }
}
