package unnamed

import android.content.Context
import androidx.lifecycle.Lifecycle

/** The app's API client and the share of a post link, under the name some callers use. */
object LanguageDefaults {
    val client: TokenStore get() = TokenStore

    fun retrofit() = TokenStore.retrofit()

    fun shareUrl(postId: String, boardId: String?): String = ShareLinks.postLink(postId, boardId)

    fun share(context: Context, text: String, lifecycle: Lifecycle?, outcome: String? = null) =
        ShareLinks.share(context, text, lifecycle, outcome)
}
