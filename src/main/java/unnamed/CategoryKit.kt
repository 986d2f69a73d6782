package unnamed

import android.content.Context
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.graphics.Color
import kotlinx.coroutines.flow.MutableStateFlow
import pdb.app.base.common.SortOption
import pdb.app.base.ui.ListUiState
import pdb.app.repo.category.BasicCategoryInfo

/**
 * The state of one piece of a screen: its [data] (null until loaded), the load [status] (success
 * once data is there), and for a paged list the [page] of items just loaded.
 */
data class ContentState<T>(
    val data: T? = null,
    val status: AdLoadState = if (data == null) AdLoadState.NONE else AdLoadState.SUCCESS,
    val page: List<Any>? = null,
)

/** Keeps the items of each page in [acc] (a first page starts it again) and publishes the whole list. */
fun <T> MutableStateFlow<ContentState<List<T>>>.mergeState(s: ListUiState<T>, acc: MutableList<T>): ListUiState<T> {
    if (s.items != null) {
        if (s.isRefresh) acc.clear()
        acc.addAll(s.items)
    }
    value = ContentState(data = if (s.items != null || acc.isNotEmpty()) acc.toList() else null, status = s.status)
    return s
}

/** A row of the category's top-subcategory pager: up to three subcategories. */
data class SubcategoryRow(val items: List<BasicCategoryInfo>)

typealias PagerModel = SubcategoryRow

/** Server keys of the list sort options (the option ids: hot 4, top 2, new 1, A-Z 10). */
object SortKeys {
    const val HOT = "hot"

    fun of(id: Int): String = when (id) {
        2 -> "top"
        1 -> "new"
        10 -> "az"
        else -> HOT
    }

    fun toKey(option: SortOption): String = of(option.id)
}

/** The sort key of an option id. */
object IdGenerator {
    fun generate(id: Int): String = SortKeys.of(id)
}

fun SortOption.toSortKey(): String = SortKeys.toKey(this)

/** The translation switch's colours by their roles. */
fun SwitcherStyle(iconTint: Color, backgroundTint: Color, borderColor: Color) =
    TranslationColors(iconTint, backgroundTint, borderColor)

typealias TranslationSwitcherStyle = TranslationColors

fun dpToPxInt(value: Number, context: Context?): Int = dp(value, context)

/**
 * Shows [items] in this layout's children: a child is made by [create] for each item beyond the
 * present ones, extra children are hidden, and each shown child is bound by [bind].
 */
fun <V : View, T> ViewGroup.bindItems(items: List<T>, create: (ViewGroup) -> V, bind: (V, T) -> Unit) {
    while (childCount < items.size) create(this)
    for (i in 0 until childCount) {
        val child = getChildAt(i)
        val item = items.getOrNull(i)
        child.visibility = if (item == null) View.GONE else View.VISIBLE
        @Suppress("UNCHECKED_CAST")
        if (item != null) bind(child as V, item)
    }
}

/** Hides a view that may be missing (a view looked up in an ad layout). */
@JvmName("hideIfPresent")
fun View?.hide() {
    if (this != null) visibility = View.GONE
}
