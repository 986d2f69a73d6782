package unnamed

import pdb.app.base.common.SortOption

/** The sort a picked option stands for: its id, which the server's sort parameter takes. */
object SortOptionMapper {
    fun fromId(id: Int): Int = id

    /** The picked option's id; an option with sub-options stands for its picked child. */
    fun fromSortFilterSelection(option: SortOption): Int = (option.initialChild() ?: option).id
}

/** The share link of a collection page. */
object CollectionShareText {
    fun shareLink(collection: pdb.app.repo.collections.CollectionInfo): String =
        "${ShareLinks.WEB_HOST}/collection/${android.net.Uri.encode(collection.id())}"
}
