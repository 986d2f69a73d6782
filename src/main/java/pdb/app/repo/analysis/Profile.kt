package pdb.app.repo.profile

import android.content.Context

import androidx.annotation.Keep

import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image
import pdb.app.repo.analysis.Analysis
import pdb.app.repo.profile.ProfileItem

import com.google.gson.annotations.SerializedName as JsonName

/**
 * Keep stops shrinking from stripping or renaming these members, so the JsonName mappings still
 * bind after minification.
 */
@Keep
data class Profile(
    @JsonName("catIcon") val catIcon: CatIcon?,
    @JsonName("id") val id: String,
    @JsonName("image") val image: Image?,
    @JsonName("name") val name: String,
    @JsonName("subcatID") val subcatID: String,
    @JsonName("subcategory") val subcategory: String,
    @JsonName("propertyID") val propertyID: String? = null,
    @JsonName("categoryID") val categoryID: String? = null,
    val i18n: Map<String, String>? = null,
    val wikiI18n: Map<String, String>? = null,
    val subcatI18n: Map<String, String>? = null,
    private var personalityTypeBlurred: Boolean? = null,
    private val topAnalysis: Analysis? = null
) : ProfileItem {

    fun propertyID(): String? = propertyID

    override fun id(): String = id

    /**
     * Always null for this item, as is xwx.
     */
    override fun mbti(): String? = null

    override fun xwx(): String? = null

    override fun catIconUrl(): String? = catIcon?.picURL

    override fun coverUrl(): String? = image?.picURL

    override fun topAnalysis(): Analysis? = topAnalysis

    override fun title(): String = name

    /**
     * Context is unused; this returns the raw subcategory, not a subcatI18n entry.
     */
    override fun desc(context: Context): String = subcategory
}
