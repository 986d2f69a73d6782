package pdb.app.profilebase

import android.view.ViewGroup
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemBoardBinding
import pdb.app.profilebase.databinding.ItemExploreBoardBinding
import unnamed.BoardItem
import unnamed.JoinStateChangedEvent

@androidx.compose.runtime.internal.StabilityInferred(parameters = 1)
class BoardsAdapter(
    private val coverSize: Int? = null,
    private val enableJoinState: Boolean = true,
    private val showPostCount: Boolean = true
) : BaseAdapter<BoardItem>() {
    override fun getItemViewType(position: Int): Int {
        // Each item chooses its own layout: V_EXPLORE gets the explore holder, and any other value
        // gets the default board holder.
        return getItem(position).viewStyle()
    }

    companion object {
        const val V_EXPLORE = 1
        /**
         * Sent as the change payload so holders refresh only the join state and skip reloading the
         * cover and texts.
         */
        const val DEFAULT_VALUE = 0
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<BoardItem> {
        return if (viewType == V_EXPLORE) ExploreBoardViewHolder(
            ItemExploreBoardBinding.inflate(
                layoutInflater, parent, false
            ), this
        ) else BoardViewHolder(
            ItemBoardBinding.inflate(layoutInflater, parent, false),
            this
        )
    }

    fun onJoinStateChanged(event: JoinStateChangedEvent) {
        // A negative position means the board has to be looked up by its id.
        if (event.position() < 0) {
            val idx = items.indices.firstOrNull {
                getItemOrNull(it)?.id == event.boardId()
            } ?: return
            getItem(idx).updateJoinState(event.joinState())
            notifyItemChanged(idx, DEFAULT_VALUE)
        } else {
            // If the item at this position no longer has the event's board id, the event is
            // ignored so the wrong row is not updated.
            if (event.boardId() != getItemOrNull(event.position())?.id) return
            getItem(event.position()).updateJoinState(event.joinState())
            notifyItemChanged(event.position(), DEFAULT_VALUE)
        }
    }

    /** Drops the boards and asks again from the first page ([withLoadState]). */
    fun reload() = reloadLoadState()

    fun getCoverSize(): Int? = coverSize
    fun getEnableJoinState(): Boolean = enableJoinState

}
