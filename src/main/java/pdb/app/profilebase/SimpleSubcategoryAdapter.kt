/*
 * Shows subcategory covers as fixed-size, rounded image tiles in a RecyclerView and opens a
 * subcategory when a tile is tapped. onCreateViewHolder builds each tile in code, with no layout
 * inflation. The ViewHolder registers the tile's click and loads the cover through the adapter's
 * shared request manager.
 */
package pdb.app.profilebase

import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import pdb.app.base.router.Router
import pdb.app.base.ui.BaseAdapter
import pdb.app.base.ui.BaseViewHolder
import pdb.app.base.ui.PDBImageView
import unnamed.DimenUtils
import unnamed.SubcategoryItem as SimpleSubcategory
import unnamed.ViewUtils

class SimpleSubcategoryAdapter : BaseAdapter<SimpleSubcategory>() {

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): BaseViewHolder<SimpleSubcategory> {
        val imageView = PDBImageView(parent.context)
            .apply {
                ViewUtils.roundCorners(this, 6)
                adjustViewBounds = true
                scaleType = ImageView.ScaleType.CENTER_CROP
                // Each tile is 100 by 150 dp with a 12 dp gap after it, so CENTER_CROP fills that
                // fixed box and crops covers of any other aspect ratio.
                layoutParams = RecyclerView.LayoutParams(
                    DimenUtils.dp(100),
                    DimenUtils.dp(150)
                ).also {
                    it.marginEnd = DimenUtils.dp(12)
                }
            }
        return ViewHolder(
            imageView,
            this
        )
    }

    class ViewHolder(
        private val imageView: ImageView,
        private val adapter: SimpleSubcategoryAdapter
    ) : BaseViewHolder<SimpleSubcategory>(imageView, adapter) {

        init {
            bindClickListener(imageView)
        }

        override fun onItemClick(view: View, pos: Int) {
            // The item is looked up again from the adapter by the clicked position, not kept from
            // the last bind.
            Router.toSubcategory(adapter.getItem(pos).id())
        }

        /**
         * Payloads are ignored, so every bind, full or partial, reloads the cover.
         */
        override fun onBindPayloads(data: SimpleSubcategory, pos: Int, payloads: MutableList<Any>?) {
            adapter.requestManager
                .load(data.coverUrl())
                .into(imageView)
        }
    }
}
