/*
 * Wraps a subcategory record and its optional board as a SubcategoryItem, reading most values
 * straight from the record. Save state is layered on top: updateSavedByMe keeps a local flag and a
 * count delta, which beenSavedByMe and savedCount combine with the server values. Label lists are
 * built from resources on first request and then cached for the life of the object.
 */
package pdb.app.repo.profile

import android.content.Context

import androidx.annotation.Keep

import pdb.app.base.R.color
import pdb.app.repo.board.Board
import pdb.app.wording.R.plurals

import unnamed.BoardItem
import unnamed.LabelItem
import unnamed.NumberFormatter
import unnamed.SubcategoryItem
import unnamed.ViewUtils
import com.google.gson.annotations.SerializedName

@Keep
data class SubCategoryData(
    @SerializedName("allowBoardConnecting") val allowBoardConnecting: Boolean,
    @SerializedName("board") val board: Board?,
    @SerializedName("subcategory") val subcategory: Subcategory,
    private var localSavedCount: Int = 0,
    val translationOn: Boolean = false
) : SubcategoryItem {
    private var labels: List<String>? = null
    private var newLabels: List<LabelItem>? = null

    override fun allowBoardConnecting(): Boolean = allowBoardConnecting

    override fun showHotPost(): Boolean = allowBoardConnecting

    override fun boardId(): String? = board?.id

    override fun propertyID() = subcategory.propertyID

    // Post texts ordered from longest to shortest, or null when there are none.
    override fun postContents() = board?.posts?.map { it.content().toString() }
        ?.sortedWith(LengthComparator())?.ifEmpty { null }

    /**
     * Null until updateSavedByMe is first called; while null, beenSavedByMe falls back to the
     * server's flag.
     */
    private var localBeenSavedByMe: Boolean? = null

    override fun beenSavedByMe(): Boolean = localBeenSavedByMe ?: subcategory.beenSavedByMe

    override fun wiki() = subcategory.wiki

    override fun altname() = subcategory.altName

    override fun creditSummary() = subcategory.credit?.summary

    override fun board() = board as BoardItem?

    override fun discussionCount() = board?.postCount ?: 0

    /**
     * Server count plus the local delta, so a server count of 10 followed by one local save
     * reports 11.
     */
    override fun savedCount() = subcategory.savedCount + localSavedCount

    /**
     * The delta moves only when the value differs from the last local value, not the server flag;
     * on the first call the local flag is null, so true adds one and false subtracts one, and
     * repeating the same value leaves the count unchanged.
     */
    override fun updateSavedByMe(value: Boolean) {
        if (value != localBeenSavedByMe) {
            if (value) {
                localSavedCount++
            } else {
                localSavedCount--
            }
        }
        localBeenSavedByMe = value
    }

    override fun catUrl() = subcategory.catIcon?.picURL
    override fun name() = subcategory.name
    override fun coverUrl() = subcategory.image?.picURL
    override fun id() = subcategory.id
    /**
     * Built once, so later calls return the cached list even with a different context; an empty
     * group or formatted count string is dropped.
     */
    override fun label(context: Context): List<String>? {
        if (labels == null) {
            labels = listOf(
                subcategory.group,
                context.resources.getQuantityString(
                    plurals.x_profiles,
                    subcategory.profileCount,
                    NumberFormatter.formatNumber(subcategory.profileCount)
                )
            ).filter { it.isNotEmpty() }
        }
        return labels
    }

    override fun newLabels(context: Context): List<LabelItem>? {
        if (newLabels == null) {
            // The category label falls back to a single space, which is not empty and so always
            // survives the filter; only an empty group label is removed.
            newLabels = listOf(
                LabelItem(
                    catUrl(),
                    subcategory.category?.name ?: " ",
                    ViewUtils.getColor(context, color.pbdgreen_04)
                ),
                LabelItem(
                    null,
                    subcategory.group,
                    ViewUtils.getColor(context, color.gray_04)
                )
            ).filter { it.text.isNotEmpty() }
        }
        return newLabels
    }

    override fun categoryId() = subcategory.categoryID
}
