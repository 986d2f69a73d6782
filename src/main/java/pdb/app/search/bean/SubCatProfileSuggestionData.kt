/*
 * Holds one page of subcategory profile suggestions with its count and a Cursor.
 */
package pdb.app.search.bean

import androidx.annotation.Keep
import pdb.app.network.bean.Cursor

@Keep
data class SubCatProfileSuggestionData(
    val count: Int,
    val cursor: Cursor,
    val result: List<SubCatProfileSuggestion>,
)
