/*
 * Binds a list of BoardAdapterItem into cells inflated from item_home_board. submit hands the list
 * to the base adapter. Each cell fills its name, cover image and unread badge from the item
 * according to its concrete type, loading images through the adapter's requestManager.
 */
package pdb.app.community

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import unnamed.BoardAdapterItem
import unnamed.BoardItem
import unnamed.ExploreBoardEntry

/**
 * The followed-boards row over the community feed: the explore entry first, then each board with
 * its cover, name and unread count.
 */
class HomeBoardsAdapter : BaseAdapter<BoardAdapterItem>() {

    fun submit(boards: List<BoardAdapterItem>?) = setItems(boards)

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<BoardAdapterItem> =
        BoardCell(layoutInflater.inflate(R.layout.item_home_board, parent, false), this)

    private class BoardCell(view: View, private val adapter: HomeBoardsAdapter) :
        BaseViewHolder<BoardAdapterItem>(view, adapter) {
        private val ivCover: ImageView = view.requireViewById<ImageView>(R.id.ivCover)
        private val tvName: TextView = view.requireViewById<TextView>(R.id.tvName)
        private val tvUnread: TextView = view.requireViewById<TextView>(R.id.tvUnread)

        init {
            bindClickListener(view)
        }

        override fun onBindPayloads(data: BoardAdapterItem, position: Int, payloads: MutableList<Any>?) {
            // Only a BoardItem carries an unread count; any other item, such as an
            // ExploreBoardEntry, counts as 0, so its badge is hidden. A count of 3 shows "3".
            val unread = (data as? BoardItem)?.unreadCount() ?: 0
            tvUnread.visibility = if (unread > 0) View.VISIBLE else View.GONE
            tvUnread.text = unread.toString()
            when (data) {
                is BoardItem -> {
                    tvName.text = data.name()
                    // A board's cover comes from coverUrl(), the explore entry's from imageUrl;
                    // both load through the adapter's shared requestManager.
                    adapter.requestManager.load(data.coverUrl()).into(ivCover)
                }
                is ExploreBoardEntry -> {
                    tvName.setText(pdb.app.wording.R.string.explore_boards)
                    adapter.requestManager.load(data.imageUrl).into(ivCover)
                }
            }
        }
    }
}
