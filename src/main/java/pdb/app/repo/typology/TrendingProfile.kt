/*
 * Maps a trending profile that Gson reads under fixed JSON keys onto ProfileItem. Name serves as
 * title and subcategory as description, while the cover and category icon URLs come from nullable
 * images.
 */
package pdb.app.repo.typology

import android.content.Context
import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image
import pdb.app.repo.analysis.Analysis
import pdb.app.repo.profile.ProfileItem

/**
 * Keep stops shrinking from stripping this class for Gson reflection; the two unannotated trailing
 * fields stay null when absent.
 */
@Keep
data class TrendingProfile(
    @SerializedName("catIcon")
    val catIcon: CatIcon?,
    @SerializedName("id")
    val id: String,
    @SerializedName("image")
    val image: Image?,
    @SerializedName("name")
    val name: String,
    @SerializedName("subcatID")
    val subcatID: String,
    @SerializedName("subcategory")
    val subcategory: String,
    private var personalityTypeBlurred: Boolean? = null,
    private val topAnalysis: Analysis? = null,
) : ProfileItem {
    override fun desc(context: Context): String = subcategory

    override fun title(): String = name

    override fun id(): String = id

    override fun coverUrl(): String? = image?.picURL

    override fun catIconUrl(): String? = catIcon?.picURL

    /**
     * xwx and mbti always return null, since this data carries no value for them.
     */
    override fun xwx(): String? = null

    override fun mbti(): String? = null

    override fun topAnalysis(): Analysis? = topAnalysis
}
