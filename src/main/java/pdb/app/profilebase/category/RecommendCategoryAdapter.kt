/*
 * Lists recommended categories. Each row shows its cover picture, loaded through the adapter's
 * requestManager, and a tap on the cover opens that category through Router.
 */
package pdb.app.profilebase.category

import android.view.View
import android.view.ViewGroup
import androidx.compose.runtime.internal.StabilityInferred
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.profilebase.databinding.ItemRecommendCategoryBinding
import pdb.app.repo.category.RecommendCategory
import unnamed.roundCorners as setClipRadius

@StabilityInferred(parameters = 1)
class RecommendCategoryAdapter() : BaseAdapter<RecommendCategory>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BaseViewHolder<RecommendCategory> {
        return ViewHolder(
            ItemRecommendCategoryBinding.inflate(layoutInflater, parent, false),
            this
        )
    }

    @StabilityInferred(parameters = 0)
    class ViewHolder(
        private val binding: ItemRecommendCategoryBinding,
        private val adapter: RecommendCategoryAdapter
    ) : BaseViewHolder<RecommendCategory>(binding.root, adapter) {

        init {
            // Rounding and the click listener are set once when the holder is created, not on
            // every bind.
            binding.ivCover.setClipRadius(2)
            bindClickListener(binding.ivCover)
        }

        /**
         * Looks up the item at the clicked position in the adapter and opens that category by its
         * id.
         */
        override fun onItemClick(view: View, position: Int) {
            Router.toCategory(adapter.getItem(position).id)
        }

        /**
         * Only the cover image is bound here, and payloads are not read, so every bind reloads the
         * image.
         */
        override fun onBindPayloads(data: RecommendCategory, position: Int, payloads: MutableList<Any>?) {

            adapter.requestManager.load(data.image?.picURL).into(binding.ivCover)

        }
    }
}
