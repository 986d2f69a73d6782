/*
 * Lays out subcategory cards whose width depends on how many items the adapter holds at bind time,
 * measured against the maxWidth given to the constructor. Each card shows a cover image and a
 * name. A translation of the name is used when one is found.
 */
package pdb.app.profilebase

import android.view.ViewGroup
import androidx.core.view.updateLayoutParams
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemSubcategoryBinding
import pdb.app.repo.profile.Subcategory
import unnamed.DimenUtils
import unnamed.LocalI18nUtils
import unnamed.ViewUtils

class SubcategoriesAdapter(private val maxWidth: Int) : BaseAdapter<Subcategory>() {
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<Subcategory> {
        return ViewHolder(
            ItemSubcategoryBinding.inflate(
                layoutInflater,
                parent,
                false
            ), this
        )
    }

    class ViewHolder(
        private val binding: ItemSubcategoryBinding,
        private val adapter: SubcategoriesAdapter
    ) : BaseViewHolder<Subcategory>(binding.root, adapter) {
        /**
         * This is 8 dp. It is used both as the gap subtracted from maxWidth and as each card's end
         * margin.
         */
        private val spacing = DimenUtils.dp(8, itemContext)

        init {
            bindClickListener(binding.root)
            ViewUtils.roundCorners(binding.ivCover, -1)
            ViewUtils.roundCorners(binding.root, 4)
        }

        override fun onBind(data: Subcategory, pos: Int) {
            // Example with maxWidth 1000 px and spacing 24 px: one item gives 1000, two give (1000
            // - 24) / 2 = 488, and three or more give ((1000 - 48) * 0.37606838).toInt() = 358.
            // The width is computed only on bind, so cards bound before the item count crosses
            // these thresholds keep their old width until they are rebound.
            val actualWidth = when(adapter.itemCount) {
                1 -> adapter.maxWidth
                2 -> (adapter.maxWidth - spacing) / 2
                // three or more items: each takes a fixed share of the width
                else -> ((adapter.maxWidth - spacing * 2) * 0.37606838f).toInt()
            }
            // If the root has no layout params yet, new ones are created. Otherwise the existing
            // ones are updated in place, so any other fields they carry are kept.
            if (binding.root.layoutParams == null) {
                binding.root.layoutParams = RecyclerView.LayoutParams(
                    actualWidth,
                    RecyclerView.LayoutParams.WRAP_CONTENT
                ).also {
                    it.marginEnd = spacing
                }
            } else {
                binding.root.updateLayoutParams<RecyclerView.LayoutParams> {
                    width = actualWidth
                    marginEnd = spacing
                }
            }
            adapter.requestManager
                .load(data.image?.picURL)
                .into(binding.ivCover)
            // The raw name is used when i18n is null or the translation lookup yields null.
            binding.tvName.text = data.i18n?.let { LocalI18nUtils.findTranslationSafely(it) }
                ?: data.name
        }
    }
}
