/*
 * Binds one BoardItem into the standard board row and reads its display switches from the owning
 * BoardsAdapter. Once per holder, the constructor sets up the click targets, the rounded cover and
 * an optional fixed square cover size. onBindPayloads then chooses between an unread badge and the
 * join-state view, and rebinds the cover, name, description and member count unless a
 * join-state-only payload arrives.
 */
package pdb.app.profilebase

import android.view.View
import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemBoardBinding
import pdb.app.wording.R
import unnamed.BoardItem
import unnamed.NumberFormatter
import unnamed.ViewUtils

@androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
class BoardViewHolder(
    val binding: ItemBoardBinding,
    val adapter: BoardsAdapter
) : BaseViewHolder<BoardItem>(binding.root, adapter) {

    private val adapterOf: BoardsAdapter
        get() = adapter

    init {
        bindClickListener(binding.root)
        bindClickListener(binding.joinStateView)

        ViewUtils.roundCorners(binding.ivCover, 4)

        // With a null cover size, the layout's own dimensions stay; a size of 48 makes the width
        // and height both 48.
        adapterOf.getCoverSize()?.let { size ->
            binding.ivCover.run {
                updateLayoutParams<ViewGroup.LayoutParams> {
                    width = size; height = size
                }
            }
        }

    }

    override fun onBindPayloads(
        data: BoardItem,
        i: Int,
        payloads: MutableList<Any>?
    ) {
        // The two modes exclude each other. Unread mode hides the join state and shows the
        // formatted count, falling back to an empty string when the count is null. Otherwise the
        // badge is hidden and the join state follows the adapter flag.
        if (data.showUnreadCount()) {
            binding.joinStateView.visibility = View.GONE
            ViewUtils.setTextOrGone(
                binding.tvUnread,
                data.unreadCount()?.let { NumberFormatter.formatBadgeCount(it, true) } ?: ""
            )
        } else {

            binding.joinStateView.visibility = if (adapterOf.getEnableJoinState()) View.VISIBLE else View.GONE
            if (adapterOf.getEnableJoinState()) {
                binding.joinStateView.update(data.joinState())
            }
            binding.tvUnread.visibility = View.GONE
            // A first payload of 0 is BoardsAdapter.DEFAULT_VALUE, sent on join-state changes, so
            // the rest of the row stays as bound. Unread mode has no such early return and always
            // rebinds everything.
            if (payloads?.firstOrNull() == 0) return
        }

        adapterOf.requestManager
            .load(data.coverUrl())
            .into(binding.ivCover)
        binding.tvName.text = data.name()
        binding.tvDesc.text = data.desc()
        binding.tvMemberCount.text = itemView.context.getString(
            R.string.board_member_count,
            NumberFormatter.formatCount(data.memberCount())
        )
    }
}
