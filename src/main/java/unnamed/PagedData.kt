package unnamed

/** One page of a paged list: how many items it holds and whether it is the last. */
interface PagedData {
    fun count(): Int

    fun isNoMore(): Boolean
}
