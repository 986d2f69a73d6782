package pdb.app.base.common

/**
 * What the user picked on a sort/filter bar: an [option] of the bar and, for an option with
 * children, the [child] picked in its menu.
 */
data class SortFilterSelection(
    val option: SortOption,
    val child: SortOption? = null,
) {
    fun id(): Int = option.id

    fun title(): String = child?.title ?: option.title

    /** The picked child as a selection of its own, or null when none was picked. */
    fun selectedChild(): SortFilterSelection? = child?.let { SortFilterSelection(it) }
}
