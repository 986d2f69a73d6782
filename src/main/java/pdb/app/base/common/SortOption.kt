package pdb.app.base.common

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

/**
 * One entry of a sort/filter bar (SortFilterView): [title] shown, [id] the sort or filter key the
 * screen maps to its query. An entry with [children] opens a menu of them; [selectedIndex] is the
 * child picked at first (-1: none) and [selectMode] how the bar shows the pick (0: the entry's own
 * title, 1: the picked child's title). [icon] is drawn before ([iconPosition] 0) or after (1) the
 * title, with [iconPadding] dp around it (-1: the view's default); [textColor] and
 * [backgroundColor] override the bar's colours, [gravity] its alignment.
 */
data class SortOption(
    val title: String,
    val id: Int,
    val children: List<SortOption>? = null,
    @DrawableRes val icon: Int = 0,
    val iconPosition: Int = 0,
    val iconPadding: Int = -1,
    val selectMode: Int = 0,
    val selectedIndex: Int = -1,
    @ColorInt val textColor: Int? = null,
    @ColorInt val backgroundColor: Int? = null,
    val gravity: Int? = null,
) {
    fun hasChildren(): Boolean = !children.isNullOrEmpty()

    /** The child picked at first, if any. */
    fun initialChild(): SortOption? = children?.getOrNull(selectedIndex)

    /** The option picked under this one, null for an option without sub-options. */
    fun subFilter(): SortOption? = initialChild()
}
