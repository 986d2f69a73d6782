package unnamed

import android.content.Context

/**
 * A profile list (a subcategory, a user's list) as its row shows one: title, covers, counts.
 * Members with a body are those only some shapes carry.
 */
interface ProfileListItem {
    fun id(): String = ""

    fun name(): String = ""

    fun type(): String = "subcategory"

    fun title(context: Context): String = name()

    /** The covers of the first profiles in the list. */
    fun coverUrls(): List<String>?

    /** The count line ("12 profiles"). */
    fun countDesc(): String

    fun countInfo(): Int

    /** The profile the row opens, null when it opens the list. */
    fun profileId(): String?

    fun desc(): String? = null

    fun profileCount(): Int = countInfo()

    fun showHotLabel(): Boolean = false
}
