package unnamed

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.lifecycle.Lifecycle

/**
 * Web links of the app's content, built on the app's own domain (which [pdb.app.base.router.Router]
 * routes back into the app), and the system share of a link.
 */
object ShareLinks {
    const val WEB_HOST = "https://www.personality-database.com"

    fun userLink(userId: String): String = "$WEB_HOST/user/${Uri.encode(userId)}"

    fun postLink(postID: String, boardID: String? = null): String = "$WEB_HOST/post/${Uri.encode(postID)}"

    /** A category page: "/profile?pid=<property>&cid=<category>". */
    fun buildCategoryUrl(propertyId: String, categoryId: String): String =
        "$WEB_HOST/profile?pid=${Uri.encode(propertyId)}&cid=${Uri.encode(categoryId)}"

    /** A profile list (subcategory) page: "/profile?sub_cat_id=<id>", with its property and category when known. */
    fun subcategoryLink(propertyId: String, categoryId: String, id: String): String {
        val b = Uri.parse("$WEB_HOST/profile").buildUpon()
        if (propertyId.isNotEmpty()) b.appendQueryParameter("pid", propertyId)
        if (categoryId.isNotEmpty()) b.appendQueryParameter("cid", categoryId)
        return b.appendQueryParameter("sub_cat_id", id).build().toString()
    }

    /** Hands [url] to other apps through the system chooser; a destroyed screen shares nothing. */
    fun share(context: Context, url: String, lifecycle: Lifecycle? = null, outcome: String? = null) {
        if (lifecycle?.currentState == Lifecycle.State.DESTROYED) return
        val send = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, url)
        }
        context.startActivity(Intent.createChooser(send, null).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** The link opened as a web page in the app's browser: "#in_app" keeps the router from routing it back. */
fun String.toWebUrl(): String = if (endsWith("#in_app")) this else "$this#in_app"

object UrlUtils {
    fun toWebUrl(url: String): String = url.toWebUrl()
}
