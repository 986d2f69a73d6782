/*
 * Holds a counted, cursor-paged list of SearchSuggestion results.
 */
package pdb.app.search.bean

import androidx.annotation.Keep
import pdb.app.network.bean.Cursor

@Keep
data class SuggestionData(
    val count: Int,
    val cursor: Cursor,
    val results: List<SearchSuggestion>,
)
