/*
 * Lists the stages of a message search: no query, loading, offline with no results, or a list of
 * messages.
 */
package unnamed

/** Message search query state.  */
sealed class QueryState {
    data object NoQueryActive : QueryState()
    data object Loading : QueryState()
    data object OfflineNoResults : QueryState()
    data class MessagesResult(val messages: List<*>) : QueryState() {
        /**
         * The printed text says Result, not MessagesResult.
         */
        override fun toString() = "Result(messages=$messages)"
    }
}
