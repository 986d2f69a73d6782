/*
 * Binds a BoardItem into the explore card that BoardsAdapter uses for view type V_EXPLORE. Setup
 * rounds the cover and description and gives the description a half-transparent theme background.
 * Each bind refreshes the join state first and stops there for a join-state-only payload.
 */
package pdb.app.profilebase

import android.view.View
import androidx.core.graphics.ColorUtils
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemExploreBoardBinding
import unnamed.BoardItem
import unnamed.NumberFormatter
import unnamed.ViewUtils

@androidx.compose.runtime.internal.StabilityInferred(parameters = 0)
class ExploreBoardViewHolder(
    val binding: ItemExploreBoardBinding,
    val adapter: BoardsAdapter
) : BaseViewHolder<BoardItem>(binding.root, adapter) {

    init {
        bindClickListener(binding.root)
        bindClickListener(binding.joinStateView)

        ViewUtils.roundCorners(binding.ivCover, 4)
        ViewUtils.roundCorners(binding.tvDesc, 4)

        // An alpha of 127 out of 255 makes the bg_03 theme colour about half transparent behind
        // the description.
        binding.tvDesc.setBackgroundColor(
            ColorUtils.setAlphaComponent(
                getThemeColor(pdb.app.base.R.color.bg_03),
                127
            )
        )
    }

    override fun onBindPayloads(
        data: BoardItem,
        i: Int,
        payloads: MutableList<Any>?
    ) {
        binding.joinStateView.update(data.joinState())
        // A first payload of 0 is the DEFAULT_VALUE that onJoinStateChanged sends, so only the
        // join state above is refreshed.
        if (payloads?.firstOrNull() == 0) return

        adapter.requestManager
            .load(data.coverUrl())
            .into(binding.ivCover)
        binding.tvName.text = data.name()
        ViewUtils.setTextOrGone(binding.tvDesc, data.desc())
        binding.tvMemberCount.text = NumberFormatter.formatCount(data.memberCount())
        // Unlike BoardViewHolder, this card always shows the join state and hides the post count,
        // whatever the adapter flags say.
        binding.tvPostCount.visibility = View.GONE
        binding.joinStateView.visibility = View.VISIBLE
    }
}
