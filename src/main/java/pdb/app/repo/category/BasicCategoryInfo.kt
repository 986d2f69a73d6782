package pdb.app.repo.category

import androidx.annotation.Keep
import com.google.gson.annotations.SerializedName
import pdb.app.network.bean.CatIcon
import pdb.app.network.bean.Image

/**
 * A category (or a subcategory of its top list) as the category page shows it: name, icon, the
 * property it belongs to (for its web link), its discussion [board] and names by language code.
 * Every field has a default, so Gson builds it through the no-argument constructor and keeps the
 * defaults of fields the server leaves out. [followed] is the local "show translated names" switch, not sent by the server.
 */
@Keep
data class BasicCategoryInfo(
    @SerializedName("id") val id: String = "",
    @SerializedName("name") val name: String = "",
    @SerializedName("catIcon") val catIcon: CatIcon = CatIcon(),
    @SerializedName("image") val image: Image? = null,
    @SerializedName("property") val property: CategoryProperty? = null,
    @SerializedName("board") val board: CategoryBoard? = null,
    @SerializedName("i18n") val i18n: Map<String, String>? = null,
    val followed: Boolean = false,
) {
    /** Names are shown translated while the switch is on. */
    val translationOn: Boolean get() = followed
}

/** The property (e.g. "Pop Culture") a category belongs to. */
@Keep
data class CategoryProperty(@SerializedName("id") val id: String)

/** A category's discussion board, with how many members joined it. */
@Keep
data class CategoryBoard(
    @SerializedName("id") val id: String,
    @SerializedName("name") val name: String = "",
    @SerializedName("memberCount") val memberCount: Int = 0,
)

/** A subcategory of a category's top list. */
typealias TopSubcategory = BasicCategoryInfo
