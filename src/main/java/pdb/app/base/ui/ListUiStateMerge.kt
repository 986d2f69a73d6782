package pdb.app.base.ui

/**
 * Adds this page's items to [acc] (a first page starts it again) and returns the page, or null
 * when this step carries no items (loading, failure).
 */
fun <T> ListUiState<T>.merge(acc: MutableList<T>): List<T>? {
    val page = items ?: return null
    if (isRefresh) acc.clear()
    acc.addAll(page)
    return page
}
