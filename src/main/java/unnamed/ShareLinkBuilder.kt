package unnamed

import android.net.Uri

/** Web links of the app's pages that are not content items ([ShareLinks] holds those). */
object ShareLinkBuilder {

    /** A personality page, with up to two of its filters selected. */
    fun personalityLink(id: String, filter1: String?, filter2: String?): String =
        Uri.parse(ShareLinks.WEB_HOST).buildUpon()
            .appendPath("personality")
            .appendPath(id)
            .apply {
                filter1?.let { appendQueryParameter("filter1", it) }
                filter2?.let { appendQueryParameter("filter2", it) }
            }
            .build()
            .toString()
}
