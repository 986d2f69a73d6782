package pdb.app.repo.profile

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image
import unnamed.SubcategoryItem

/**
 * A subcategory (a film, a series, a band) that holds profiles, as the server sends it: its
 * [group] ("Movies"), how many profiles it holds and how many users saved it; [i18n] is the name
 * by language code.
 */
@Keep
data class Subcategory(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String,
    @SerializedName("image") val image: Image? = null,
    @SerializedName("catIcon") val catIcon: CatIcon? = null,
    @SerializedName("group") val group: String = "",
    @SerializedName("profileCount") val profileCount: Int = 0,
    @SerializedName("savedCount") val savedCount: Int = 0,
    @SerializedName("beenSavedByMe") val beenSavedByMe: Boolean = false,
    @SerializedName("wiki") val wiki: String? = null,
    @SerializedName("altName") val altName: String? = null,
    @SerializedName("credit") val credit: Credit? = null,
    @SerializedName("propertyID") val propertyID: String? = null,
    @SerializedName("categoryID") val categoryID: String? = null,
    @SerializedName("category") val category: Category? = null,
    val i18n: Map<String, String>? = null,
) : SubcategoryItem {
    override fun id(): String = id

    override fun name(): String = name

    override fun coverUrl(): String? = image?.picURL

    override fun catUrl(): String? = catIcon?.picURL

    override fun propertyID(): String? = propertyID

    override fun categoryId(): String? = categoryID

    override fun wiki(): String? = wiki

    override fun altname(): String? = altName

    override fun creditSummary(): String? = credit?.summary

    override fun savedCount(): Int = savedCount

    override fun beenSavedByMe(): Boolean = beenSavedByMe
}

/** Where a subcategory's data comes from, in one line ([summary]). */
@Keep
data class Credit(@SerializedName("summary") val summary: String? = null)

/** The category (e.g. "Pop Culture") a subcategory belongs to. */
@Keep
data class Category(@SerializedName("name") val name: String)

/** A subcategory a user saved, as the saved list pages them. */
@Keep
class ActivitySubcategory
