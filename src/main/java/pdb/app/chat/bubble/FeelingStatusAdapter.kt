/*
 * Shows RelationWording entries as rounded, outlined chips whose fill and text color follow the
 * adapter's selection state. onCreateViewHolder passes the adapter to each ViewHolder, which asks
 * it during binding whether its position is selected.
 */
package pdb.app.chat.bubble

import android.content.res.ColorStateList
import android.graphics.Color
import android.view.ViewGroup
import com.google.android.material.shape.MaterialShapeDrawable
import pdb.app.base.R as BaseR
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.chat.databinding.ItemFeelingStatusBinding
import pdb.app.network.RelationWording
import unnamed.ViewUtils
import unnamed.dp

class FeelingStatusAdapter : BaseAdapter<RelationWording>() {

    class ViewHolder(
        val binding: ItemFeelingStatusBinding,
        private val adapter: FeelingStatusAdapter
    ) : BaseViewHolder<RelationWording>(binding.root, adapter) {

        init {
            // onBindPayloads casts the root background back to MaterialShapeDrawable to change its
            // fill, so this drawable must stay the root background; any other drawable type would
            // throw a ClassCastException there.
            binding.root.background = MaterialShapeDrawable().apply {
                setCornerSize(12.dp().toFloat())
                fillColor = ColorStateList.valueOf(Color.TRANSPARENT)
                setStroke(1.dp().toFloat(), ViewUtils.getColor(context(), BaseR.color.bg_03))
            }
            bindClickListener(binding.root)
        }

        override fun onBindPayloads(
            data: RelationWording,
            position: Int,
            payloads: MutableList<Any>?
        ) {
            super.onBindPayloads(data, position, payloads)

            // Set state background color.
            val bgStateDrawable = binding.root.background as MaterialShapeDrawable
            // Selected positions get a bg_03 fill with gray_02 text, others a transparent fill
            // with gray_04 text; the branch sets the text color and yields the fill color.
            val bgColor = if (adapter.isSelected(position)) {
                binding.tvText.setTextColor(ViewUtils.getColor(context(), BaseR.color.gray_02))
                ColorStateList.valueOf(ViewUtils.getColor(context(), BaseR.color.bg_03))
            } else {
                binding.tvText.setTextColor(ViewUtils.getColor(context(), BaseR.color.gray_04))
                ColorStateList.valueOf(Color.TRANSPARENT)
            }
            bgStateDrawable.fillColor = bgColor

            // Selection styling is refreshed on every bind, but a non-empty payload list stops
            // here, leaving the emoji and text from the last full bind in place.
            if (!payloads.isNullOrEmpty()) {
                return
            }
            binding.tvEmoji.text = data.emoji
            binding.tvText.text = data.text
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RelationWording> {
        val binding = ItemFeelingStatusBinding.inflate(layoutInflater, parent, false)
        return ViewHolder(binding, this)
    }
}
