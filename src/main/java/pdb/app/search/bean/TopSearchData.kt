/*
 * Groups top search hits into profiles, subcategories and boards, so callers must null-check
 * boards.
 */
package pdb.app.search.bean

import androidx.annotation.Keep
import pdb.app.repo.board.Board

@Keep
data class TopSearchData(
    val profiles: List<TopSearchProfile>,
    val subcategories: List<TopSearchSubcategory>,
    // 有可能为 null
    val boards: List<Board>?,
)
