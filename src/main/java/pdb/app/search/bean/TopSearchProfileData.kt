/*
 * Holds a counted, cursor-paged list of SearchProfileV2 results.
 */
package pdb.app.search.bean

import androidx.annotation.Keep
import pdb.app.network.bean.Cursor

@Keep
data class TopSearchProfileData(
    val count: Int,
    val cursor: Cursor,
    val results: List<SearchProfileV2>
)
