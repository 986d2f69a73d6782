/*
 * Wraps subcategory suggestion data with an error that, unlike the user result's, has no default.
 */
package pdb.app.search.bean

import androidx.annotation.Keep
import pdb.app.network.bean.Error

@Keep
data class SubCatProfileSuggestionResult(
    val data: SubCatProfileSuggestionData,
    val error: Error,
)
