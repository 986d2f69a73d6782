/*
 * Holds one profile record that Gson parses from JSON, and presents it through the ProfileItem
 * interface so it can be shown like other items. The name becomes the title, the subcategory
 * becomes the description, and the nested image and category icon supply the picture URLs.
 */
package pdb.app.repo.profile

import android.content.Context

import androidx.annotation.Keep

import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image
import pdb.app.repo.analysis.Analysis
import pdb.app.repo.profile.ProfileItem

import com.google.gson.annotations.SerializedName

/**
 * Keep stops shrinking from stripping or renaming these members, so the SerializedName mappings still
 * bind after minification.
 */
@Keep
data class Profile(
    @SerializedName("catIcon") val catIcon: CatIcon?,
    @SerializedName("id") val id: String,
    @SerializedName("image") val image: Image?,
    @SerializedName("name") val name: String,
    @SerializedName("subcatID") val subcatID: String,
    @SerializedName("subcategory") val subcategory: String,
    @SerializedName("propertyID") val propertyID: String? = null,
    @SerializedName("categoryID") val categoryID: String? = null,
    val i18n: Map<String, String>? = null,
    val wikiI18n: Map<String, String>? = null,
    val subcatI18n: Map<String, String>? = null,
    private var personalityTypeBlurred: Boolean? = null,
    private val topAnalysis: Analysis? = null
) : ProfileItem {

    fun propertyID(): String? = propertyID

    override fun id(): String = id

    /**
     * Always null for this type, whatever the parsed data holds.
     */
    override fun mbti(): String? = null

    override fun xwx(): String? = null

    /**
     * Null when catIcon is absent, because the safe call stops before reading picURL.
     */
    override fun catIconUrl(): String? = catIcon?.picURL

    override fun coverUrl(): String? = image?.picURL

    override fun topAnalysis(): Analysis? = topAnalysis

    override fun title(): String = name

    /**
     * The context is ignored, and the raw subcategory is returned without any lookup in
     * subcatI18n.
     */
    override fun desc(context: Context): String = subcategory
}
