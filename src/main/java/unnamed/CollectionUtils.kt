package unnamed

import pdb.app.repo.collections.CollectionInfo

/**
 * Rules for user collections. A collection holding more than [MAX_SORTABLE_ITEMS] items is "too
 * full" to re-sort: its detail screen offers the default order only and explains why. Joins the
 * build with pdb.app.repo.collections.CollectionInfo.
 */
object CollectionUtils {

    const val MAX_SORTABLE_ITEMS = 1000

    fun isTooFull(collection: CollectionInfo): Boolean = collection.itemCount() > MAX_SORTABLE_ITEMS
}
