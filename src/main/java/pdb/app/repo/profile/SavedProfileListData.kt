package pdb.app.repo.profile

import androidx.annotation.Keep

import pdb.app.network.bean.Cursor

import unnamed.PagedData
import com.google.gson.annotations.SerializedName as yd5

@Keep
data class SavedProfileListData(
    @yd5("results") val stories: List<ActivitySubcategory>?,
    @yd5("total") val total: Int,
    @yd5("cursor") val cursor: Cursor,

) : PagedData {
    /**
     * A missing results list counts as zero items.
     */
    override fun count() = stories?.size ?: 0

    override fun isNoMore() = cursor.isNoMore
}
