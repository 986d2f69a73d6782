/*
 * A vertical strip with a bold 16sp title over a horizontally scrolling RecyclerView. No adapter
 * is set here, so callers reach both views through the two getters and fill the list themselves.
 */
package pdb.app.community

import android.content.Context
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.wigets.PBDTextView
import unnamed.dp

/** The community feed's header: its title and the row of followed boards (banners go on top). */
class ExploreHeader(context: Context) : LinearLayout(context) {
    private val tvBoardTitle = PBDTextView(context).apply {
        textSize = 16f
        setFontWeight(700)
        setText(R.string.explore_header_boards)
        setPadding(16.dp(context), 0, 16.dp(context), 4.dp(context))
    }
    /**
     * Only a horizontal LinearLayoutManager is set; until a caller sets an adapter, the list shows
     * nothing.
     */
    private val rvBoards = RecyclerView(context).apply {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
    }

    init {
        orientation = VERTICAL
        addView(tvBoardTitle, LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT))
        addView(rvBoards, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT))
    }

    fun getRvBoards(): RecyclerView = rvBoards

    fun getTvBoardTitle(): PBDTextView = tvBoardTitle
}
