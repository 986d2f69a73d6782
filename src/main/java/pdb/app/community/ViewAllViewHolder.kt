/*
 * Binds a view-all card in a board list: a cover image and a plus-prefixed count, with the click
 * listener and corner rounding set once when the holder is created.
 */
package pdb.app.community

import android.widget.TextView
import com.bumptech.glide.Glide
import pdb.app.base.R
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.community.databinding.ItemBoardViewAllBinding
import unnamed.ViewAllItem
import unnamed.roundCorners

class ViewAllViewHolder(
    val binding: ItemBoardViewAllBinding,
    private val adapter: BaseAdapter<*>
) : BaseViewHolder<ViewAllItem>(binding.root, adapter) {
    /**
     * Built on first use and reused for every bind, so only the URL changes per item.
     */
    private val placeholderRequest by lazy {
        Glide.with(itemContext).asDrawable().placeholder(R.color.common_placeholder_color)
    }

    init {
        bindClickListener(binding.root)
        binding.root.roundCorners(8)
    }

    override fun onBind(data: ViewAllItem, position: Int) {
        placeholderRequest.load(data.imageUrl).into(binding.ivCover)
        val countView: TextView = binding.tvCount
        // A count of 12 renders as "+12".
        countView.text = StringBuilder().append('+').append(data.count)
    }
}
