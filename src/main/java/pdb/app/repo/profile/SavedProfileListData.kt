/*
 * Holds one page of Gson-parsed results with their total and cursor, exposing page size and
 * end-of-data through PagedData.
 */
package pdb.app.repo.profile

import androidx.annotation.Keep

import pdb.app.network.bean.Cursor

import unnamed.PagedData
import com.google.gson.annotations.SerializedName

@Keep
data class SavedProfileListData(
    @SerializedName("results") val stories: List<ActivitySubcategory>?,
    @SerializedName("total") val total: Int,
    @SerializedName("cursor") val cursor: Cursor,

) : PagedData {
    /**
     * A null results list counts as zero.
     */
    override fun count() = stories?.size ?: 0

    override fun isNoMore() = cursor.isNoMore
}
