package unnamed

import android.content.Context

/**
 * A subcategory as lists and its page show one ([pdb.app.repo.profile.Subcategory] alone, or with
 * its discussion board). Members with a body are the board's, which a bare subcategory lacks, and
 * the local save toggle.
 */
interface SubcategoryItem {
    fun id(): String

    fun name(): String

    fun coverUrl(): String?

    /** The category icon's address. */
    fun catUrl(): String?

    fun propertyID(): String?

    fun categoryId(): String?

    fun wiki(): String?

    fun altname(): String?

    fun creditSummary(): String?

    fun savedCount(): Int

    fun beenSavedByMe(): Boolean

    /** The line under the name, null when there is none. */
    fun desc(): String? = null

    fun updateSavedByMe(value: Boolean) {}

    /** The label texts (group, profile count). */
    fun label(context: Context): List<String>? = null

    /** The labels as chips with an icon and a colour. */
    fun newLabels(context: Context): List<LabelItem>? = null

    fun allowBoardConnecting(): Boolean = false

    fun showHotPost(): Boolean = false

    fun board(): BoardItem? = null

    fun boardId(): String? = null

    /** The texts of the board's hot posts, longest first. */
    fun postContents(): List<String>? = null

    /** How many posts the board holds. */
    fun discussionCount(): Int = 0
}
