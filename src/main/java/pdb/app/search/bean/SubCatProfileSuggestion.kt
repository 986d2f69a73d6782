/*
 * Pairs a Detail with a type string for one subcategory profile suggestion.
 */
package pdb.app.search.bean

import androidx.annotation.Keep
import pdb.app.network.bean.Detail

@Keep
data class SubCatProfileSuggestion(
    val detail: Detail,
    val type: String,
)
