package pdb.app.base.common

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * What a search is scoped to, shown as a chip ([text] and [icon], an image url) in the search
 * input and handed to the search results: a category or a subcategory (a profile list).
 */
sealed class SearchContext : Parcelable {
    abstract val id: String
    abstract val text: String
    abstract val icon: String?

    /** The kind of scope, as the search API names it. */
    abstract val type: String
}

/** A search inside one category. */
@Parcelize
data class CategorySearchContext(
    override val id: String,
    override val text: String,
    override val icon: String?,
) : SearchContext() {
    override val type: String
        get() = "category"
}

/** A search inside one subcategory (profile list). */
@Parcelize
data class SubcategorySearchContext(
    override val id: String,
    override val text: String,
    override val icon: String?,
) : SearchContext() {
    override val type: String
        get() = "subcategory"
}
